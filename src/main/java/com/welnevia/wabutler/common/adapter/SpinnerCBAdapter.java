/*
 * Backs a checkbox list of SpinnerCBInfo entries. Each row shows the entry's show text, and from
 * the second row on a checkbox mirrors the entry's isChoose flag. The first row acts as a header
 * with no checkbox. Views are recycled through a PopHolder kept in each row's tag, so a holder is
 * built only for newly inflated rows.
 */
package com.welnevia.wabutler.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.SpinnerCBInfo;

import java.util.ArrayList;
import java.util.List;

public class SpinnerCBAdapter extends BaseAdapter {
	private Context mContext;
	private List<SpinnerCBInfo> list = new ArrayList<SpinnerCBInfo>();
	private LayoutInflater mInflater;
	private PopHolder holder = null;

	public SpinnerCBAdapter(Context context, List<SpinnerCBInfo> list) {
		mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		if (convertView != null) {
			holder = (PopHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.spinner_cb_adapter_layout, null);
			holder = new PopHolder();

			holder.itemIV = (TextView) convertView
					.findViewById(R.id.spinnercb_adapter_tv);
			holder.itemCB = (CheckBox) convertView
					.findViewById(R.id.spinnercb_adapter_cb);

			convertView.setTag(holder);

		}
		// Position 0 hides the checkbox, so every other row must set it VISIBLE again, because a
		// recycled view may come from row 0 with its checkbox gone.
		if (position == 0) {
			holder.itemCB.setVisibility(View.GONE);
			holder.itemIV.setText(list.get(position).getShowText());
		} else {
			holder.itemIV.setText(list.get(position).getShowText());
			holder.itemCB.setVisibility(View.VISIBLE);
			// The checked state is set in both branches so that a recycled row never keeps the
			// previous entry's tick; the adapter only reads isChoose and never writes it.
			if (list.get(position).isChoose()) {
				holder.itemCB.setChecked(true);
			} else {
				holder.itemCB.setChecked(false);
			}
		}

		return convertView;
	}

	class PopHolder {
		TextView itemIV;
		CheckBox itemCB;
	}

}
