/*
 * Binds each ShopCard into a list row showing its type title, price label, stock and sales counts
 * and a picture chosen by type, and wires four row buttons that act on that card. getView reuses
 * recycled rows through a ViewHolder kept in the view's tag, then rebinds every field and every
 * click listener for the current position. Each button first checks the card status captured at
 * bind time: "0" only shows a toast, while any other value builds the card's detail URL from
 * Constant.YOUSHA_URL and the card id and then opens it in a browser, passes it to a QR screen,
 * shares it as text or opens the sell-by-mobile screen.
 */
package com.welnevia.wabutler.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.ShopCard;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.ui.activity.main_funtion.card.CardQRCodeActivity;
import com.welnevia.wabutler.ui.card.CardSaleByMobileActivity;

import java.util.ArrayList;
import java.util.List;

public class CardOnSaleAdapter extends BaseAdapter{
	/**
	 * Replaced by the constructor argument, so the adapter holds the caller's own list object and
	 * callers that change it must call notifyDataSetChanged for rows to update.
	 */
	private List<ShopCard> dataList = new ArrayList<ShopCard>();
	private Context mContext;
	private LayoutInflater mInflater;
	
	public CardOnSaleAdapter(Context context,List<ShopCard> list){
		mContext = context;
		dataList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public ShopCard getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * The position doubles as the id, so ids do not stay stable when items are inserted or
	 * removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final ShopCard entity = getItem(position);
		// Child views are inflated and looked up only for a fresh row; a recycled row carries its
		// holder in the tag, so findViewById runs once per row view.
		if(contentView==null){
			contentView = mInflater.inflate(R.layout.cardonsale_item, null);
			viewHolder = new ViewHolder();
			viewHolder.picPath = (ImageView) contentView.findViewById(R.id.cardonsale_imageview);
			viewHolder.descText = (TextView) contentView.findViewById(R.id.cardonsale_des_textview);
			viewHolder.titleText = (TextView) contentView.findViewById(R.id.cardonsale_title_textview);
			viewHolder.priceText = (TextView) contentView.findViewById(R.id.cardonsale_price_textview);
			viewHolder.valueText = (TextView) contentView.findViewById(R.id.cardonsale_value_textview);
			viewHolder.valueLabel = (TextView) contentView.findViewById(R.id.cardonsale_value_label);
			viewHolder.quantityText = (TextView) contentView.findViewById(R.id.cardonsale_quantity_textview);
			viewHolder.salenumText = (TextView) contentView.findViewById(R.id.cardonsale_salenum_textview);
			viewHolder.btn0 = (FrameLayout) contentView.findViewById(R.id.cardonsale_btn0_frameLayout);
			viewHolder.btn1 = (FrameLayout) contentView.findViewById(R.id.cardonsale_btn1_frameLayout);
			viewHolder.btn2 = (FrameLayout) contentView.findViewById(R.id.cardonsale_btn2_frameLayout);
			viewHolder.btn3 = (FrameLayout) contentView.findViewById(R.id.cardonsale_btn3_frameLayout);
			contentView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		// desc
		viewHolder.descText.setText(entity.getDesc());

		// Price and value texts are always hidden; the combined label set below is the only
		// visible price text.
		viewHolder.priceText.setVisibility(View.INVISIBLE);
		viewHolder.valueLabel.setVisibility(View.VISIBLE);
		viewHolder.valueText.setVisibility(View.INVISIBLE);
		// title
		int type = Integer.parseInt(entity.getType());
		// The type is parsed from a string just above, which throws NumberFormatException if it is
		// not an integer. Example: type 1 with price "99" and value "100" gives the title 现金卡 and
		// the label ¥99/100元, while type 3 with price "300" gives ¥300/年 and ignores the value.
		if(type == 1){
			viewHolder.titleText.setText("现金卡");
			viewHolder.valueLabel.setText("¥" +entity.getPrice()+"/"+entity.getValue()+"元");
		}else if(type == 2){
			viewHolder.titleText.setText("次数卡");
			viewHolder.valueLabel.setText("¥" +entity.getPrice()+"/"+entity.getValue()+"次");
		}else if(type == 3){
			viewHolder.titleText.setText("年卡");
			viewHolder.valueLabel.setText("¥" +entity.getPrice()+"/年");
		}else if(type == 4){
			viewHolder.titleText.setText("月卡");
			viewHolder.valueLabel.setText("¥" +entity.getPrice()+"/月");
		}
		// pic
		if(type>0){
			ImageLoader.getInstance().displayImage("drawable://" + Utils.getBackgroundByCardId(type), viewHolder.picPath);
		}
		// quantity
		viewHolder.quantityText.setText(entity.getQuantity());
		// salenum
		viewHolder.salenumText.setText(entity.getSalenum());
		// Captured as final so each listener sees the status of the card this row was bound to;
		// listeners are replaced on every bind, so a recycled row never acts on its previous card.
		final String status = entity.getStatus();
		viewHolder.btn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Status "0" stops the action with a toast asking for the card to be listed first;
				// any other status, including null, goes ahead.
				if("0".equals(status)) Utils.ShowToast(mContext, "请先上架该会员卡。", 0);
				else{
					// Example: for card id 42 the URL is Constant.YOUSHA_URL followed by
					// cards/detail/card_id/42, and ACTION_VIEW lets the system pick an app that
					// can open it.
					String cardBuyUrl = Constant.YOUSHA_URL+"cards/detail/card_id/"+entity.getId();
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(cardBuyUrl);
					intent.setData(content_url);
					mContext.startActivity(intent);
				}
			}
		});
		viewHolder.btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if("0".equals(status)) Utils.ShowToast(mContext, "请先上架该会员卡。", 0);
				else{
					String entityUrl = Constant.YOUSHA_URL+"cards/detail/card_id/"+entity.getId();

					// Sends the same detail URL as the buyCardUrl extra, plus the card and a
					// ShopGoods carrying its type, price and description as serializable entries
					// under shopcard and shopgoods.
					Intent it = new Intent(mContext,CardQRCodeActivity.class);
		    		it.putExtra("buyCardUrl",entityUrl);
		    		Bundle mBundle = new Bundle();
		    		mBundle.putSerializable("shopcard", entity);
		    		// The QR screen shows the card as goods of the same type (1-4 are the card types).
		    		ShopGoods goods = new ShopGoods();
		    		goods.setType(entity.getType());
		    		goods.setPrice(entity.getPrice());
		    		goods.setDescription(entity.getDesc());
		    		mBundle.putSerializable("shopgoods", goods);
		    		it.putExtras(mBundle);
		    		mContext.startActivity(it);
				}
			}
		});
		viewHolder.btn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("0".equals(status)) Utils.ShowToast(mContext, "请先上架该会员卡。", 0);
				else{
					String cardBuyUrl = Constant.YOUSHA_URL+"cards/detail/card_id/"+entity.getId();
				    String title="分享会员卡";
				    // Shares the detail URL as plain text through a system chooser titled 分享会员卡,
				    // with a fixed subject.
				    Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_SUBJECT, "分享");
					share.putExtra(Intent.EXTRA_TEXT, cardBuyUrl);
					share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    mContext.startActivity(Intent.createChooser(share, title));
				}
			}
		});
		viewHolder.btn3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("0".equals(status)) Utils.ShowToast(mContext, "请先上架该会员卡。", 0);
				else{
					// Only the card is passed, under the shopcard key, to the sell-by-mobile
					// screen.
					Intent it = new Intent(mContext,CardSaleByMobileActivity.class);
		    		Bundle mBundle = new Bundle();
		    		mBundle.putSerializable("shopcard", entity);
		    		it.putExtras(mBundle);
		    		mContext.startActivity(it);
				}
			}
		});
		return contentView;
	}
	
	/**
	 * Caches one row's child views; the four FrameLayouts serve as the row's buttons for browser
	 * view, QR code, share and sell by mobile, in that order.
	 */
	class ViewHolder{
		private ImageView picPath;
		private TextView descText;
		private TextView titleText;
		private TextView priceText;
		private TextView valueText;
		private TextView valueLabel;
		private TextView quantityText;
		private TextView salenumText;
		private FrameLayout btn0;
		private FrameLayout btn1;
		private FrameLayout btn2;
		private FrameLayout btn3;
	}

}
