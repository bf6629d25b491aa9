/*
 * A list adapter for coupon redemption records with two row layouts, chosen by the type passed at
 * construction. Type 0 shows a ranked row with a badge, a description and a time. Type 1 shows a
 * history row with name, amount, operator mobile and time. The type is fixed for the adapter's
 * lifetime, so every recycled view has the layout that the binding branch expects.
 */
package com.welnevia.wabutler.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.CouponDetail;

import java.util.ArrayList;
import java.util.List;

public class WriteOffListAdapter extends BaseAdapter{
	private List<CouponDetail> dataList = new ArrayList<CouponDetail>();
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * 0 selects the ranking layout and 1 the history layout; rows are inflated and bound only for
	 * these two values.
	 */
	private int mType=0;

	public WriteOffListAdapter(Context context,List<CouponDetail> mlist,int type) {
		mContext = context;
		dataList = mlist;
		mInflater = LayoutInflater.from(mContext);
		mType=type;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public CouponDetail getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		CouponDetail entity = getItem(position);
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			// The holder gets only the fields of the chosen layout and the rest stay null, so the
			// binding below must follow the same type branch.
			if(mType==0){
			contentView = mInflater.inflate(R.layout.writeoff_item, null);
			viewHolder.picPath = (ImageView)contentView.findViewById(R.id.writeoff_image);
			viewHolder.descText = (TextView)contentView.findViewById(R.id.writeoff_desc_text);
			viewHolder.timeText = (TextView)contentView.findViewById(R.id.writeoff_time_text);
			}else if(mType==1){
				contentView = mInflater.inflate(R.layout.writeoff_history_item, null);
				viewHolder.titleText  = (TextView)contentView.findViewById(R.id.coupons_name_textview);
				viewHolder.moneyText = (TextView)contentView.findViewById(R.id.coupons_money_textview);
				viewHolder.numText = (TextView)contentView.findViewById(R.id.coupons_num_textview);
				viewHolder.timeText = (TextView)contentView.findViewById(R.id.coupons_time_textview);
			}
			contentView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		if(mType==0){
			// Only the first three rows get a rank badge; later rows show no image.
			if(position == 0){
				viewHolder.picPath.setImageResource(R.drawable.writeoff_level1);
			}else if(position == 1){
				viewHolder.picPath.setImageResource(R.drawable.writeoff_level2);
			}else if(position == 2){
				viewHolder.picPath.setImageResource(R.drawable.writeoff_level3);
			}else{
				// Clearing the drawable matters because a recycled row may still carry a badge
				// from positions 0-2.
				viewHolder.picPath.setImageDrawable(null);
			}
			// The sale amount is embedded in a fixed text prefix and suffix.
			viewHolder.descText.setText("优惠券核销" + entity.getSale_money()+"元");
			viewHolder.timeText.setText(entity.getUsed_time());
		}else if(mType==1){
			viewHolder. timeText.setText(entity.getUsed_time());
			viewHolder. titleText.setText(entity.getName());
			viewHolder. moneyText.setText("¥ "+entity.getSale_money());
			// This text view shows the operator's mobile number.
			viewHolder. numText.setText(entity.getOperator_mobile());
		}
		return contentView;
	}

	class ViewHolder {
		private TextView descText;
		private ImageView picPath;
		private TextView timeText;
		private TextView titleText;
		private TextView moneyText;
		private TextView numText;
	}
}
