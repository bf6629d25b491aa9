/*
 * Turns each EditWebSheet into one centred, padded TextView, reusing the recycled TextView when
 * there is one. Rows only show getName(), and this adapter sets no click handling.
 */
package com.welnevia.wabutler.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevia.wabutler.common.attr_ht.EditWebSheet;

import java.util.List;

/**
 * The entries of EditWebPopUpWindow's bottom sheet, one centred name per row.
 */
public class EditWebItemAdapter extends BaseAdapter {

	private Context mContext;
	private List<EditWebSheet> dataList;

	public EditWebItemAdapter(Context context, List<EditWebSheet> dataList) {
		mContext = context;
		this.dataList = dataList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameTV;
		if (convertView == null) {
			// 14 dp turned into pixels, e.g. 28 px at density 2.0; the cast drops any fraction.
			int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
			nameTV = new TextView(mContext);
			nameTV.setPadding(pad, pad, pad, pad);
			nameTV.setGravity(Gravity.CENTER);
		} else {
			nameTV = (TextView) convertView;
		}
		// The text is replaced on every bind, so recycled rows never show a stale name.
		nameTV.setText(dataList.get(position).getName());
		return nameTV;
	}
}
