/*
 * Lists coupon orders as ShopUserGoods rows. getView binds each row's price, name, pay time and
 * formatted phone. It then shows either the long or the short type logo, based on the goods type
 * string. Rows are recycled through a ViewHodler stored in the view's tag. Tapping the contact
 * icon goes through TelListener, which looks up the row's item by position. It then either shows a
 * call-confirmation dialog or a toast when the phone is empty.
 */
package com.welnevia.wabutler.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.ShopUserGoods;
import com.welnevia.wabutler.common.util.Utils;

/**
 * 卡券订单列表的适配器
 */

public class CouponBillListAdapter extends ArrayAdapter<ShopUserGoods> {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Passes 0 as the layout resource because getView always inflates its own layout; items come
	 * from the ArrayAdapter's add methods.
	 */
	public CouponBillListAdapter(Context context) {
		super(context, 0);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View cView, ViewGroup parent) {
		if (cView == null) {
			holder = new ViewHodler();
			cView = inflater.inflate(R.layout.couponbilllistadapter_layout,
					null);

			holder.couponPrice = (TextView) cView
					.findViewById(R.id.coupon_price);
			holder.couponName = (TextView) cView.findViewById(R.id.coupon_name);
			holder.couponTime = (TextView) cView
					.findViewById(R.id.coupon_paytime);
			holder.couponPhone = (TextView) cView
					.findViewById(R.id.coupon_phone);
			holder.couponLogo = (ImageView) cView
					.findViewById(R.id.coupon_type_card);
			holder.contactLogo = (ImageView) cView.findViewById(R.id.contact_iv);
			holder.couponLogoLong = (ImageView) cView
					.findViewById(R.id.coupon_type_card_long);
			// These backgrounds are captured once, right after inflation and before any
			// setBackgroundResource call. A recycled row that last showed type 11 can therefore
			// still get its original logo back when it shows type 1.
			holder.couponLogoLongBg = holder.couponLogoLong.getBackground();
			holder.couponLogoBg = holder.couponLogo.getBackground();
			cView.setTag(holder);
		} else {
			holder = (ViewHodler) cView.getTag();
		}
		// 点击事件
		holder.telListener = new TelListener(position);
		// A new listener is made on each bind. After recycling, a tap therefore acts on the
		// position now shown, not the one the view was first created for.
		holder.contactLogo.setOnClickListener(holder.telListener);
		
		final ShopUserGoods couponInfo = getItem(position);
		// The price is shown with the yuan sign prefixed, for example "￥25" for a price of 25.
		holder.couponPrice.setText("￥" + couponInfo.getPrice());
		holder.couponName.setText(couponInfo.getName());
		holder.couponTime.setText(couponInfo.getPayTime());
		holder.couponPhone.setText(Utils.formatTel(couponInfo.getUserMobile()));

		// Types 1 to 4 restore the inflated background; 11 to 14 set their own background.
		if (couponInfo.getGoodsType().equals("1")) {
			holder.couponLogoLong.setVisibility(View.VISIBLE);
			holder.couponLogoLong.setBackgroundDrawable(holder.couponLogoLongBg);
			holder.couponLogo.setVisibility(View.GONE);
		} else if (couponInfo.getGoodsType().equals("2")) {
			holder.couponLogoLong.setVisibility(View.VISIBLE);
			holder.couponLogoLong.setBackgroundDrawable(holder.couponLogoLongBg);
			holder.couponLogo.setVisibility(View.GONE);

		} else if (couponInfo.getGoodsType().equals("3")) {
			holder.couponLogoLong.setVisibility(View.GONE);
			holder.couponLogo.setVisibility(View.VISIBLE);
			holder.couponLogo.setBackgroundDrawable(holder.couponLogoBg);
		} else if (couponInfo.getGoodsType().equals("4")) {

			holder.couponLogoLong.setVisibility(View.GONE);
			holder.couponLogo.setVisibility(View.VISIBLE);
			holder.couponLogo.setBackgroundDrawable(holder.couponLogoBg);
		} else if (couponInfo.getGoodsType().equals("11")) {
			holder.couponLogoLong.setVisibility(View.VISIBLE);
			holder.couponLogoLong.setBackgroundResource(R.drawable.coupon_tejia_small_logo);
			holder.couponLogo.setVisibility(View.GONE);
		} else if (couponInfo.getGoodsType().equals("12")) {
			holder.couponLogoLong.setVisibility(View.VISIBLE);
			holder.couponLogoLong.setBackgroundResource(R.drawable.coupon_tiyan_small_logo);
			holder.couponLogo.setVisibility(View.GONE);
		} else if (couponInfo.getGoodsType().equals("13")) {

			holder.couponLogoLong.setVisibility(View.GONE);
			holder.couponLogo.setVisibility(View.VISIBLE);
			holder.couponLogo.setBackgroundResource(R.drawable.coupon_huodong_small_logo);
		} else if (couponInfo.getGoodsType().equals("14")) {
			holder.couponLogoLong.setVisibility(View.VISIBLE);
			holder.couponLogoLong.setBackgroundResource(R.drawable.coupon_lipin_small_logo);
			holder.couponLogo.setVisibility(View.GONE);
		}

		return cView;
	}

	private class ViewHodler {

		TextView couponPrice;

		TextView couponName;

		TextView couponTime;

		TextView couponPhone;

		ImageView couponLogo;

		ImageView couponLogoLong;

		Drawable couponLogoLongBg;

		Drawable couponLogoBg;

		ImageView contactLogo;

		TelListener telListener;
	}

	/**
	 * This holder is shared across calls and reassigned in each getView, so it is only valid
	 * during the current bind.
	 */
	private ViewHodler holder;

	// 点击事件监听
	private class TelListener implements View.OnClickListener {

		/**
		 * This holds the adapter position, not a database id; the item is fetched again at click
		 * time.
		 */
		private int id;

		public TelListener(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			
			// A tap that Utils.isFastDoubleClick flags as a rapid repeat is ignored, so a double
			// tap does not open two dialogs.
			if (Utils.isFastDoubleClick()) {
				return ;
			} 
			
			final ShopUserGoods couponInfo = getItem(id);
			// TextUtils.isEmpty treats both null and "" as empty. Either case goes to the toast
			// branch, so no dialog is built for an empty number.
			if (!TextUtils.isEmpty(couponInfo.getUserMobile())) {
				// 弹出拨打电话确认框
				Utils.createContactDialog(context,
						couponInfo.getUserMobile(),new Utils.DialogCallback() {
							
							@Override
							public void sure() {
								// ACTION_CALL places the call directly rather than opening the
								// dialer. It runs only after the user confirms, through sure(),
								// and it requires the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + couponInfo.getUserMobile()));
								context.startActivity(intent);								
							}
							
							// Cancelling only dismisses the dialog; no other state changes.
							@Override
							public void cancel() {
							}	
						});
			} else {
				Utils.ShowToast(context, "联系方式为空", Toast.LENGTH_SHORT);
			}

		}
	}

}
