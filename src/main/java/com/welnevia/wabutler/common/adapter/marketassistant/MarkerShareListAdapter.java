/*
 * Binds a list of shop marketing activities to rows that show each one's schedule status, share,
 * visit and gift counts, plus three buttons: preview, QR code and share. The constructor loads the
 * current shop from the local database once, using the user and shop ids held in shared
 * preferences; that shop later supplies the share title and thumbnail. getView reuses a cached row
 * holder and classifies each activity as not started, ended or running, which picks the row's text
 * colours. Touch listeners only swap the button artwork, and a per-position click listener opens
 * the page, the QR screen or the share panel.
 */
package com.welnevia.wabutler.common.adapter.marketassistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.marketassistant.ShopMarketingActivity;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.StringUtils;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.main_funtion.card.CardQRCodeActivity;

public class MarkerShareListAdapter extends ArrayAdapter<ShopMarketingActivity> {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Shared across calls rather than local, so it always points at the holder of the row most
	 * recently bound by getView.
	 */
	private ViewHodler holder;
	private DBUtils dbUtils;
	private UserSharePrefence usp;
	private Shop shop;

	public MarkerShareListAdapter(Context context) {
		super(context, 0);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.dbUtils = new DBUtils(context);
		this.usp = new UserSharePrefence(context);
		// Read once at construction; later changes to the stored shop are not seen until a new
		// adapter is built.
		shop = dbUtils.queryShopInfo(usp.getUserId(), usp.getShopId());
	}

	/**
	 * Holders and touch listeners are built only when a row view is first inflated; everything
	 * that depends on the position is rebound on every call, because recycled views can show any
	 * item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 活动状态：1 尚未开始（或无日期），2 已经结束，3 进行中
		int state = 0;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = inflater
					.inflate(R.layout.adapter_marketsharelist, null);

			holder.ren = (TextView) convertView.findViewById(R.id.ren);
			holder.ci = (TextView) convertView.findViewById(R.id.ci);
			holder.fen = (TextView) convertView.findViewById(R.id.fen);

			holder.name = (TextView) convertView
					.findViewById(R.id.ma_sharelist_name);
			holder.personNum = (TextView) convertView
					.findViewById(R.id.ma_sharelist_personnum);
			holder.visitNum = (TextView) convertView
					.findViewById(R.id.ma_sharelist_visitnum);
			holder.getgiftNum = (TextView) convertView
					.findViewById(R.id.ma_sharelist_getgiftnum);
			holder.lefttime = (TextView) convertView
					.findViewById(R.id.ma_sharelist_lefttime);

			holder.date = (TextView) convertView
					.findViewById(R.id.ma_sharelist_date); // 活动日期
			holder.img0 = (ImageView) convertView
					.findViewById(R.id.coupon_tab0_iv);
			holder.img1 = (ImageView) convertView
					.findViewById(R.id.coupon_tab1_iv);
			holder.img2 = (ImageView) convertView
					.findViewById(R.id.coupon_tab2_iv);
			holder.t0 = (TextView) convertView.findViewById(R.id.coupon_tab0_tv);
			holder.t1 = (TextView) convertView.findViewById(R.id.coupon_tab1_tv);
			holder.t2 = (TextView) convertView.findViewById(R.id.coupon_tab2_tv);
			holder.btn0 = (LinearLayout) convertView
					.findViewById(R.id.coupon_tab0_layout);
			holder.btn1 = (LinearLayout) convertView
					.findViewById(R.id.coupon_tab1_layout);
			holder.btn2 = (LinearLayout) convertView
					.findViewById(R.id.coupon_tab2_layout);
			holder.myTouchListener0 = new MyTouchListener(holder.img0, holder.t0);
			holder.myTouchListener1 = new MyTouchListener(holder.img1, holder.t1);
			holder.myTouchListener2 = new MyTouchListener(holder.img2, holder.t2);
			holder.btn0.setOnTouchListener(holder.myTouchListener0);
			holder.btn1.setOnTouchListener(holder.myTouchListener1);
			holder.btn2.setOnTouchListener(holder.myTouchListener2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// A new click listener is made on every bind, since the position it carries changes when a
		// recycled row shows another item.
		holder.myListener = new MyListener(position);
		holder.btn0.setOnClickListener(holder.myListener);
		holder.btn1.setOnClickListener(holder.myListener);
		holder.btn2.setOnClickListener(holder.myListener);

		String startTime = getItem(position).getStartDate();
		String leftTime = getItem(position).getEndDate();
		// 活动剩余时间
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(leftTime)) {
			holder.lefttime.setText("");
			holder.date.setText("");
		} else {
			// Both dates must be at least 10 characters long, or substring throws
			// StringIndexOutOfBoundsException; only the first 10 characters are compared, e.g.
			// "2020-05-01 08:00" is cut to "2020-05-01".
			String leftTime1 = StringUtils.getLeftTime(
					startTime.substring(0, 10), leftTime.substring(0, 10));
			// The helper's result is matched against two fixed status strings; any other value is
			// taken as remaining-time text and treated as the running case.
			if (leftTime1.equals("活动尚未开始")) {// 1
				holder.date.setVisibility(View.GONE);
				state = 1;
				holder.lefttime.setText(leftTime1);
				holder.lefttime.setBackgroundResource(R.drawable.mk_bg_2);
			} else if (leftTime1.equals("活动已经结束")) {// 2
				holder.date.setVisibility(View.VISIBLE);
				state = 2;
				holder.date
						.setText("活动日期：" + startTime.substring(0, 10) + "~"
								+ leftTime.substring(0, 10));
				holder.lefttime.setText(leftTime1);
				holder.lefttime.setBackgroundResource(R.drawable.mk_bg_3);
			} else {// 3
				holder.date.setVisibility(View.VISIBLE);
				state = 3;
				holder.date
						.setText("活动日期：" + startTime.substring(0, 10) + "~"
								+ leftTime.substring(0, 10));
				holder.lefttime.setText("剩余时间：" + leftTime1+"");
				holder.lefttime.setBackgroundResource(R.drawable.mk_bg_1);
			}
		}
		// Missing dates are treated as not started, so state ends as 1, 2 or 3 and one colour
		// branch below always applies.
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(leftTime)) {
			state = 1;
		}

		// 活动名称
		if (!TextUtils.isEmpty(getItem(position).getGoodsName()))
			holder.name.setText(getItem(position).getGoodsName());
		else
			holder.name.setText("");

		// The counts and their unit labels share one colour per state, a muted colour for not
		// started and for ended, and a highlight colour for running.
		if (state == 1){
			holder.personNum.setTextColor(context.getResources().getColor(
					R.color.textcolor_6));
			holder.visitNum.setTextColor(context.getResources().getColor(
					R.color.textcolor_6));
			holder.getgiftNum.setTextColor(context.getResources().getColor(
					R.color.textcolor_6));
			holder.ren.setTextColor(context.getResources().getColor(
					R.color.textcolor_6));
			holder.ci.setTextColor(context.getResources().getColor(
					R.color.textcolor_6));
			holder.fen.setTextColor(context.getResources().getColor(
					R.color.textcolor_6));
		}else if (state == 2){
			holder.personNum.setTextColor(context.getResources().getColor(
					R.color.bgcolor_c));
			holder.visitNum.setTextColor(context.getResources().getColor(
					R.color.bgcolor_c));
			holder.getgiftNum.setTextColor(context.getResources().getColor(
					R.color.bgcolor_c));
			holder.ren.setTextColor(context.getResources().getColor(
					R.color.bgcolor_c));
			holder.ci.setTextColor(context.getResources().getColor(
					R.color.bgcolor_c));
			holder.fen.setTextColor(context.getResources().getColor(
					R.color.bgcolor_c));
		}else if (state == 3){
			holder.personNum.setTextColor(context.getResources().getColor(
					R.color.bgcolor_00cccc));
			holder.visitNum.setTextColor(context.getResources().getColor(
					R.color.bgcolor_00cccc));
			holder.getgiftNum.setTextColor(context.getResources().getColor(
					R.color.bgcolor_00cccc));
			holder.ren.setTextColor(context.getResources().getColor(
					R.color.bgcolor_00cccc));
			holder.ci.setTextColor(context.getResources().getColor(
					R.color.bgcolor_00cccc));
			holder.fen.setTextColor(context.getResources().getColor(
					R.color.bgcolor_00cccc));
		}

		// 分享次数
		if (!TextUtils.isEmpty(getItem(position).getShareTimes())) {
			// The count is shown exactly as the server string; an empty or null value is shown as
			// 0.
			holder.personNum.setText(getItem(position).getShareTimes());
		} else
			holder.personNum.setText("0");

		// 访问次数
		if (!TextUtils.isEmpty(getItem(position).getVisitTimes())) {
			holder.visitNum.setText(getItem(position).getVisitTimes());
		} else
			holder.visitNum.setText("0");

		// 领取礼品数量
		if (!TextUtils.isEmpty(getItem(position).getGiveGoodsCount())) {
			holder.getgiftNum.setText(getItem(position).getGiveGoodsCount());
		} else
			holder.getgiftNum.setText("0");

			// The same view is returned whether it was inflated or recycled, with its holder still
			// attached as the tag.
			return convertView;
	}

	/**
	 * Gives press feedback on one button by swapping its icon to a pressed image and its caption
	 * to the highlight colour; which image pair is used depends on the id of the touched layout.
	 */
	private class MyTouchListener implements View.OnTouchListener {
		private ImageView iv;
		private TextView tv;

		public MyTouchListener(ImageView iv, TextView tv) {
			super();
			this.iv = iv;
			this.tv = tv;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
				case R.id.coupon_tab0_layout:
					// Only ACTION_DOWN shows the pressed look; any other action, including MOVE,
					// UP and CANCEL, restores the normal look.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						iv.setBackgroundResource(R.drawable.card_preview_pressed);
						tv.setTextColor(Color.parseColor("#00CCCC"));
					} else {
						iv.setBackgroundResource(R.drawable.card_preview_normal);
						tv.setTextColor(Color.parseColor("#999999"));
					}
					break;

				case R.id.coupon_tab1_layout:
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						iv.setBackgroundResource(R.drawable.card_qrcode_pressed);
						tv.setTextColor(Color.parseColor("#00CCCC"));
					} else {
						iv.setBackgroundResource(R.drawable.card_qrcode_normal);
						tv.setTextColor(Color.parseColor("#999999"));
					}
					break;
				case R.id.coupon_tab2_layout:
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						iv.setBackgroundResource(R.drawable.card_share_pressed);
						tv.setTextColor(Color.parseColor("#00CCCC"));
					} else {
						iv.setBackgroundResource(R.drawable.card_share_normal);
						tv.setTextColor(Color.parseColor("#999999"));
					}
					break;
			}

			// Returning false leaves the event unconsumed, so the click listener on the same
			// layout still receives the tap.
			return false;
		}
	}
	/**
	 * Caches the row's child views and its listeners in the view's tag, so findViewById runs only
	 * once per inflated row.
	 */
	class ViewHodler {

		private TextView ren,ci,fen; //人，次，份
		private TextView name, personNum, visitNum, getgiftNum, lefttime;
		private TextView date; // 活动日期
		private LinearLayout btn0, btn1, btn2; // 按钮
		private ImageView img0, img1, img2;
		private TextView t0, t1, t2;

		/**
		 * Created once per inflated row and bound to that row's own icon and caption.
		 */
		private MyTouchListener myTouchListener0, myTouchListener1,
				myTouchListener2;
		private MyListener myListener;
	}

	/**
	 * Handles the three buttons of one row, telling them apart by view id and reading the item at
	 * the stored position when the tap occurs.
	 */
	private class MyListener implements View.OnClickListener {
		private int position;

		public MyListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// 防止快速点击多次
			if (Utils.isFastDoubleClick())
				return;

			// Preview and QR code both use the activity page URL, built as the base URL plus the
			// item id plus ".html", so an id of 42 gives base + "42.html".
			if (v.getId() == R.id.coupon_tab0_layout) {
				// 点击预览
				String url = WelneviaUrlHelper.getMarketAssistantUrl()
						+ getItem(position).getId() + ".html";
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				// Hands the URL to whichever app handles ACTION_VIEW for it, usually a browser.
				context.startActivity(intent);
			} else if (v.getId() == R.id.coupon_tab1_layout) {
				// 点击二维码
				String buyCardUrl = WelneviaUrlHelper.getMarketAssistantUrl()
						+ getItem(position).getId() + ".html";
				Intent intentCard = new Intent(context,
						CardQRCodeActivity.class);
				// The QR screen reads these two extras by the keys "buyCardUrl" and "condition".
				intentCard.putExtra("buyCardUrl", buyCardUrl);// url
				intentCard.putExtra("condition", getItem(position)
						.getCondition());
				context.startActivity(intentCard);
			} else if (v.getId() == R.id.coupon_tab2_layout) {
				// 点击分享
				String url = WelneviaUrlHelper.getMarketAssistantUrl()
						+ getItem(position).getId() + ".html";
				// The share card uses the shop name as its title, not the activity name.
				String title = shop.getShopName();
				UMImage image = null;
				// A shop photo path is appended to the fixed storage host; without one, a category
				// image named after the shop's first category id is used as the thumbnail.
				if (!TextUtils.isEmpty(shop.getShopPhoto())) {
					String thumb = String.format("%s%s",
							"http://wabutler.oss-cn-beijing.aliyuncs.com/",
							shop.getShopPhoto());
					image = new UMImage(context, thumb);
				} else {
					String thumb = String.format(
							"%sresources/style/common/cate/%s.jpg",
							"http://wabutler.oss-cn-beijing.aliyuncs.com/",
							shop.getFirstCateId());
					image = new UMImage(context, thumb);
				}
				// The link shared is the same activity page URL used by preview and QR code.
				UMWeb web = new UMWeb(url);
				web.setTitle(title);
				web.setThumb(image);
				String description = "参与活动送礼品，还等啥呢！";
				web.setDescription(description);
				// The context must be an Activity here or the cast throws ClassCastException; the
				// share panel offers five fixed platforms.
				new ShareAction((Activity) context)
						.setDisplayList(SHARE_MEDIA.WEIXIN,
								SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
								SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
						.withMedia(web).open();
			}
		}
	}
}
