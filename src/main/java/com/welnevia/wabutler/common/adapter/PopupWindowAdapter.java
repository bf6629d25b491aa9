/*
 * Shows each string of the given list in a padded TextView, reusing the recycled view when the
 * list offers one.
 */
package com.welnevia.wabutler.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One text row per choice of SpinnerWindow's drop-down list.
 */
public class PopupWindowAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * This empty list is always replaced by the constructor's argument.
	 */
	private List<String> list = new ArrayList<String>();

	public PopupWindowAdapter(Context context, List<String> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView itemTV;
		if (convertView == null) {
			// 10 dp turned into pixels, e.g. 30 px at density 3.0.
			int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			itemTV = new TextView(mContext);
			itemTV.setPadding(pad, pad, pad, pad);
		} else {
			itemTV = (TextView) convertView;
		}
		// Set on every call so a reused row shows its own choice.
		itemTV.setText(list.get(position));
		return itemTV;
	}
}
