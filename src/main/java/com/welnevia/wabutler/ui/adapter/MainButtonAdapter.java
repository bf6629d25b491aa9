/*
 * Adapts a list of MainButton entries to rows whose text view shows each entry's button name over
 * the entry's background resource. Rows are recycled through a ViewHolder kept in the view tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.welnevia.wabutler.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.MainButton;

import java.util.ArrayList;
import java.util.List;

public class MainButtonAdapter extends BaseAdapter{
	private List<MainButton> dataList = new ArrayList<MainButton>();
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Keeps the caller's list object itself rather than a copy; getItemId returns the position as
	 * the id.
	 */
	public MainButtonAdapter(Context context,List<MainButton> list){
		mContext = context;
		dataList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public MainButton getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		MainButton entity = dataList.get(position);
		if(contentView==null){
			contentView = mInflater.inflate(R.layout.mainbutton_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtView = (TextView) contentView.findViewById(R.id.mainbutton_item_text);
			viewHolder.layout = (LinearLayout) contentView.findViewById(R.id.mainbutton_item_layout);
			contentView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// Both values are set on every bind so a recycled row shows the new entry's name and
		// background; getBackground must return a resource id, because setBackgroundResource takes
		// one.
		viewHolder.txtView.setText(entity.getButtonName());
		viewHolder.txtView.setBackgroundResource(entity.getBackground());
		return contentView;
	}
	
	class ViewHolder{
		private TextView txtView;
		private LinearLayout layout;
	}

}
