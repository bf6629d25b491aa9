/*
 * Builds each grid cell in code and reuses it through a ViewHolder tag. getView loads the
 * thumbnail with Picasso, or the full image when there is no thumbnail. It restores the checked
 * state and the tick from PicListTools.tempSelectedList rather than from the reused view, so a
 * recycled cell never keeps another picture's selection. On a tap the adapter itself changes
 * neither tempSelectedList nor the tick.
 */
package com.welnevia.wabutler.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.common.attr.ImageItem;
import com.welnevia.wabutler.common.util.PicListTools;

import java.io.File;
import java.util.ArrayList;

/**
 * Picture grid of AlbumActivity. Each cell is the picture under a see-through toggle; a tick
 * button shows on the pictures picked on this screen (PicListTools.tempSelectedList). A tap
 * flips the toggle and hands it, the position and the tick to the listener, which decides.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ImageItem> dataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList) {
		mContext = context;
		this.dataList = dataList;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// The cell height is a quarter of the screen width; e.g. a 1080 px wide screen gives
			// 270 px rows and a 90 px tick button.
			int size = mContext.getResources().getDisplayMetrics().widthPixels / 4;
			FrameLayout cell = new FrameLayout(mContext);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			holder = new ViewHolder();
			holder.imageIV = new ImageView(mContext);
			holder.imageIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(holder.imageIV, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			holder.toggleButton = new ToggleButton(mContext);
			// Transparent and without text, so the toggle covers the whole cell as a tap target
			// without hiding the picture.
			holder.toggleButton.setBackgroundColor(Color.TRANSPARENT);
			holder.toggleButton.setText("");
			holder.toggleButton.setTextOn("");
			holder.toggleButton.setTextOff("");
			cell.addView(holder.toggleButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			holder.chooseBt = new Button(mContext);
			holder.chooseBt.setText("✓");
			holder.chooseBt.setTextColor(Color.WHITE);
			holder.chooseBt.setBackgroundColor(0xFF33AA55);
			// Not clickable, so the tick does not take a tap away from the toggle beneath it.
			holder.chooseBt.setClickable(false);
			int tick = size / 3;
			cell.addView(holder.chooseBt, new FrameLayout.LayoutParams(tick, tick, Gravity.TOP | Gravity.RIGHT));
			convertView = cell;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageItem item = dataList.get(position);
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		// Cleared before loading so a recycled cell does not show the previous picture while the
		// new one is fetched; a null path leaves the cell blank.
		holder.imageIV.setImageDrawable(null);
		if (path != null) {
			Picasso.with(mContext).load(new File(path)).fit().centerCrop().into(holder.imageIV);
		}
		// Looked up in the shared list on every bind, so the tick follows the list and not the
		// last tap on this view.
		boolean selected = PicListTools.tempSelectedList.contains(item);
		holder.toggleButton.setOnClickListener(null);
		holder.toggleButton.setChecked(selected);
		holder.chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
		// The listener is replaced on every bind, so it always reports this bind's position. By
		// the time onClick runs, the toggle has already flipped, so isChecked is the new state.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(holder.toggleButton, position,
							holder.toggleButton.isChecked(), holder.chooseBt);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageIV;
		ToggleButton toggleButton;
		Button chooseBt;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}
}
