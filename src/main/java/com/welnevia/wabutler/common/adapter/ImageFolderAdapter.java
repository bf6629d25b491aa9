/*
 * Lays out each album cell in code, a square picture above a centred label, and keeps both views
 * in a ViewHolder tag so recycled cells skip the building. Every bind rewrites the label and
 * clears the picture. Picasso then loads the album's first image, preferring its thumbnail path
 * over its full path.
 */
package com.welnevia.wabutler.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welnevia.wabutler.common.attr.ImageBucket;
import com.welnevia.wabutler.common.attr.ImageItem;

import java.io.File;
import java.util.List;

/**
 * Gallery albums of ImageFileActivity: each cell shows the album's first picture, its name and
 * its picture count.
 */
public class ImageFolderAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageBucket> contentList;

	public ImageFolderAdapter(Context context, List<ImageBucket> contentList) {
		mContext = context;
		this.contentList = contentList;
	}

	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A square a third of the screen width, e.g. 360 px on a 1080 px wide screen.
			int size = mContext.getResources().getDisplayMetrics().widthPixels / 3;
			LinearLayout cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.imageIV = new ImageView(mContext);
			holder.imageIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(holder.imageIV, new LinearLayout.LayoutParams(size, size));
			holder.nameTV = new TextView(mContext);
			holder.nameTV.setGravity(Gravity.CENTER);
			cell.addView(holder.nameTV);
			convertView = cell;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageBucket bucket = contentList.get(position);
		// The label is the album name with its count in brackets, e.g. "DCIM(12)" for twelve
		// pictures.
		holder.nameTV.setText(bucket.bucketName + "(" + bucket.count + ")");
		// Cleared first so a reused cell does not keep the previous album's picture while loading,
		// or when this album has none.
		holder.imageIV.setImageDrawable(null);
		// An album with a null or empty image list shows its label and no picture.
		if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
			ImageItem first = bucket.imageList.get(0);
			String path = first.thumbnailPath != null ? first.thumbnailPath : first.imagePath;
			if (path != null) {
				Picasso.with(mContext).load(new File(path)).fit().centerCrop().into(holder.imageIV);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageIV;
		TextView nameTV;
	}
}
