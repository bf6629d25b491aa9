/*
 * getView draws every dot as a fresh oval ShapeDrawable sized to the cell height. The dot is
 * coloured COLOR_CURRENT when its position equals currentPosition and COLOR_OTHER otherwise. The
 * number of dots is fixed when the adapter is built.
 */
package com.welnevia.wabutler.common.adapter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welnevia.wabutler.R;

/**
 * Row of page dots under a banner or code pager: one dot per page, the current one highlighted.
 */
public class BannerPointAdapter extends BaseAdapter {

	private static final int COLOR_CURRENT = 0xFF33AA55;
	private static final int COLOR_OTHER = 0xFFCCCCCC;

	private Context mContext;
	private int count;
	private int currentPosition = 0;

	public BannerPointAdapter(Context context, int count) {
		mContext = context;
		this.count = count;
	}

	/**
	 * Only stores the index. The dots change colour the next time the list calls getView, for
	 * example after notifyDataSetChanged.
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView pointIV;
		if (convertView == null) {
			// The banner_point_margin dimension serves as the cell height, and so as the dot
			// diameter.
			int size = mContext.getResources().getDimensionPixelOffset(R.dimen.banner_point_margin);
			pointIV = new ImageView(mContext);
			pointIV.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			pointIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		} else {
			pointIV = (ImageView) convertView;
		}
		// Read back from the layout params so that new and recycled cells get the same size.
		int size = pointIV.getLayoutParams().height;
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.setIntrinsicWidth(size);
		dot.setIntrinsicHeight(size);
		dot.getPaint().setColor(position == currentPosition ? COLOR_CURRENT : COLOR_OTHER);
		pointIV.setImageDrawable(dot);
		return pointIV;
	}
}
