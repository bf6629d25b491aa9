/*
 * Supplies the rows of a list of payment choices and picks its data source by page_type. When
 * page_type equals "pay_type", the count, the items and the row text all come from typeList.
 * Otherwise they come from bankList, and each row shows the dict value of its ManageDict. Rows
 * reuse recycled views through a ViewHolder stored in each view's tag.
 */
package com.welnevia.wabutler.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.ManageDict;

import java.util.List;

/**
 * 我的收益（显示选择支付方式内容Adapter）
 */
public class MyIncomeItemSelectedAdapter extends BaseAdapter {
	private List<ManageDict> bankList;// Item数据
	private List<String> typeList;
	/**
	 * Compared with equals on every call, so it must not be null; any value other than "pay_type"
	 * selects bankList.
	 */
	private String page_type;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it refers only to the holder of the row being bound
	 * right now.
	 */
	private ViewHolder holder;

	public MyIncomeItemSelectedAdapter(Context context,
			List<ManageDict> bankList, List<String> typeList, String page_type) {
		this.bankList = bankList;
		this.typeList = typeList;
		this.page_type = page_type;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		if (page_type.equals("pay_type")) {
			return typeList.size();
		}
		return bankList.size();
	}

	public Object getItem(int position) {
		if (page_type.equals("pay_type")) {
			return typeList.get(position);
		}
		return bankList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout once and caches its TextView in the tag; a recycled row
		// reads the holder back instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.myincomeitemselectedadapter_layout, null);
			holder.itemTV = (TextView) convertView.findViewById(R.id.item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (page_type.equals("pay_type")) {
			holder.itemTV.setText(typeList.get(position));
		} else {
			holder.itemTV.setText(bankList.get(position).getDictValue());
		}

		return convertView;
	}

	private class ViewHolder {
		TextView itemTV;
	}

}
