/*
 * Lists a shop's ticket goods (ShopGoods). Each row shows a Picasso-loaded image, the name, the
 * current price and a struck-through original price, the sold and redeemed counts, and an end
 * date. Each row also has three buttons, for preview, user QR scan and share. The constructor
 * reads the current user and shop ids from UserSharePrefence and loads the Shop record once
 * through DBUtils; its shop name becomes the preview and share title. Each button gets a touch
 * listener, made once per inflated row, that swaps its icon and text colour on press. Each button
 * also gets a click listener, rebuilt on every bind with the row position. Clicks are dropped when
 * they come too fast or when the goods status is "0". Otherwise the button id chooses between
 * opening CardPreviewActivity, opening BindBuyTicketQRcodeActivity and opening a share panel.
 */
package com.welnevia.wabutler.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.Shop;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.ui.activity.main_funtion.card.CardPreviewActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.ticket_manager.BindBuyTicketQRcodeActivity;

import java.util.ArrayList;
import java.util.List;

public class TicketMangaerFragmentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this with the caller's list reference rather than a copy, so
     * changes the caller makes to that list show up after notifyDataSetChanged.
     */
    private List<ShopGoods> dataList = new ArrayList<ShopGoods>();
    private LayoutInflater mInflater;
    private ViewHolder viewHolder = null;
    private DBUtils dbUtils;
    private Shop shopInfo;
    private UserSharePrefence sharePrefence;

    public TicketMangaerFragmentAdapter(Context context, List<ShopGoods> list) {
        mContext = context;
        dataList = list;
        mInflater = LayoutInflater.from(mContext);
        sharePrefence = new UserSharePrefence(mContext);
        dbUtils = new DBUtils(mContext);
        // The shop is read once here rather than on each click, so a shop name changed later stays
        // old in this adapter until a new one is built.
        shopInfo = dbUtils.queryShopInfo(sharePrefence.getUserId(), sharePrefence.getShopId());
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ShopGoods getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent){
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.ticketmanageronsale_item_adapter, null);
            viewHolder = new ViewHolder();

            viewHolder.picBigIV = (ImageView) contentView.findViewById(R.id.tm_iv);
            viewHolder.ticketNameTV = (TextView) contentView.findViewById(R.id.tm_des_tv);
            viewHolder.newPriceTV = (TextView) contentView.findViewById(R.id.tm_onsale_price_tv);
            viewHolder.oldPriceTV = (TextView) contentView.findViewById(R.id.tm_original_price_tv);
            viewHolder.sold_usedNumTV = (TextView) contentView.findViewById(R.id.tm_sale_situation_tv);
            viewHolder.limitTimeTV = (TextView) contentView.findViewById(R.id.tm_limittime_tv);

            viewHolder.btn0 = (LinearLayout) contentView.findViewById(R.id.tm_btn0_frameLayout);
            viewHolder.btn1 = (LinearLayout) contentView.findViewById(R.id.tm_btn1_frameLayout);
            viewHolder.btn2 = (LinearLayout) contentView.findViewById(R.id.tm_btn2_frameLayout);
            viewHolder.img0 = (ImageView) contentView.findViewById(R.id.tm_tab0_imageView);
            viewHolder.img1 = (ImageView) contentView.findViewById(R.id.tm_tab1_imageView);
            viewHolder.img2 = (ImageView) contentView.findViewById(R.id.tm_tab2_imageView);
            viewHolder.t0 = (TextView) contentView.findViewById(R.id.tm_tab0_textView);
            viewHolder.t1 = (TextView) contentView.findViewById(R.id.tm_tab1_textView);
            viewHolder.t2 = (TextView) contentView.findViewById(R.id.tm_tab2_textView);

            // Touch listeners depend only on the row's own icon and label, not on a position, so
            // they are made once per inflated view and stay valid through recycling.
            viewHolder.myTouchListener0 = new MyTouchListener(viewHolder.img0, viewHolder.t0);
            viewHolder.myTouchListener1 = new MyTouchListener(viewHolder.img1, viewHolder.t1);
            viewHolder.myTouchListener2 = new MyTouchListener(viewHolder.img2, viewHolder.t2);
            viewHolder.btn0.setOnTouchListener(viewHolder.myTouchListener0);
            viewHolder.btn1.setOnTouchListener(viewHolder.myTouchListener1);
            viewHolder.btn2.setOnTouchListener(viewHolder.myTouchListener2);

            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // Unlike the touch listeners, the click listener holds a position, so it is rebuilt on
        // every bind; one instance serves all three buttons and tells them apart by view id.
        viewHolder.myListener = new MyListener(position);
        viewHolder.btn0.setOnClickListener(viewHolder.myListener);
        viewHolder.btn1.setOnClickListener(viewHolder.myListener);
        viewHolder.btn2.setOnClickListener(viewHolder.myListener);

        ShopGoods shopGoodsInfo = dataList.get(position);
        // The small image path is appended to a fixed host; error and placeholder use the same
        // ticket drawable, so a failed load looks the same as one still in progress.
        Picasso.with(mContext)
                .load("http://images.example/" + shopGoodsInfo.getSmallImage())
                .error(R.drawable.card_image_ticket)
                .placeholder(R.drawable.card_image_ticket)//占位符
                .into(viewHolder.picBigIV);
        viewHolder.ticketNameTV.setText(shopGoodsInfo.getName());
        viewHolder.newPriceTV.setText(shopGoodsInfo.getPrice());
        viewHolder.oldPriceTV.setText(shopGoodsInfo.getVal());
        // Marks the original price with strike-through; setFlags sets the paint's whole flag set
        // to this one flag on every bind.
        viewHolder.oldPriceTV.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        // Sold and redeemed counts share one label, each with its own prefix and separated by
        // spaces.
        viewHolder.sold_usedNumTV.setText("已售：" + shopGoodsInfo.getSaleNum() + "    已核销：" + shopGoodsInfo.getCouponReceivedAmount());
        // The end date is shown as received from getUseDateEnd, after a "valid until" prefix.
        viewHolder.limitTimeTV.setText("有效截止日期：" + shopGoodsInfo.getUseDateEnd());
        return contentView;
    }

    class ViewHolder {
        private ImageView picBigIV;
        private TextView ticketNameTV;
        private TextView newPriceTV;
        private TextView oldPriceTV;
        private TextView sold_usedNumTV;
        private TextView limitTimeTV;

        private MyListener myListener;
        private LinearLayout btn0;
        private LinearLayout btn1;
        private LinearLayout btn2;
        private ImageView img0;
        private ImageView img1;
        private ImageView img2;
        private TextView t0;
        private TextView t1;
        private TextView t2;
        private MyTouchListener myTouchListener0;
        private MyTouchListener myTouchListener1;
        private MyTouchListener myTouchListener2;
    }

    private class MyListener implements View.OnClickListener {
        /**
         * Captured at bind time; each use calls getItem again, so a click reads whatever dataList
         * holds at that index when it happens.
         */
        private int position;

        public MyListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View v) {
            // Status is read before the double-click check; a status of "0" blocks all three
            // buttons with a toast asking to put the ticket on sale first.
            String status = getItem(position).getStatus();
            if (Utils.isFastDoubleClick()) {
                return;
            } else if ("0".equals(status)) {
                Utils.ShowToast(mContext, "请先上架该门票", Toast.LENGTH_SHORT);
            } else {
                switch (v.getId()) {
                    case R.id.tm_btn0_frameLayout:
                        //预览
                        String preview_url = WelneviaUrlHelper.getTicketShareUrl() + getItem(position).getId() + ".html";
                        String preview_title = shopInfo.getShopName();
                        String preview_imageurl = getItem(position).getSmallImage();
                        // Preview text uses the description while share text uses the name, and
                        // both are followed by the same fixed invitation phrase.
                        String preview_content = getItem(position).getDescription() + "，小伙伴儿们速来围观。";

                        // The id is joined with "" to get a string for TextUtils.isEmpty; an empty
                        // shop name or description also stops the preview and shows a toast.
                        if (TextUtils.isEmpty(getItem(position).getId() + "") || TextUtils.isEmpty(shopInfo.getShopName()) || TextUtils.isEmpty(getItem(position).getDescription())) {
                            Utils.ShowToast(mContext, "有信息为空，不可预览", Toast.LENGTH_SHORT);
                        } else {
                            Intent intent1 = new Intent(mContext, CardPreviewActivity.class);
                            intent1.putExtra("shareUrl", preview_url);
                            intent1.putExtra("shareTitle", preview_title);
                            intent1.putExtra("shareImage", preview_imageurl);
                            intent1.putExtra("shareContent", preview_content);
                            // 21 is the same goods type code the bill list checks for ticket
                            // goods; CardPreviewActivity reads it as an int.
                            intent1.putExtra("shareType", 21);
                            mContext.startActivity(intent1);
                        }
                        break;
                    case R.id.tm_btn1_frameLayout:
                        //用户扫码
                        Intent intent2 = new Intent(mContext, BindBuyTicketQRcodeActivity.class);
                        // The whole ShopGoods is passed as an extra, so it must be Serializable or
                        // Parcelable for putExtra to accept it.
                        intent2.putExtra("shopgoods", getItem(position));
                        mContext.startActivity(intent2);
                        break;
                    case R.id.tm_btn2_frameLayout:
                        //分享
                        String url = WelneviaUrlHelper.getTicketShareUrl() + getItem(position).getId() + ".html";
                        String title = shopInfo.getShopName();
                        String description = getItem(position).getName() + "，小伙伴儿们速来围观。";
                        UMImage image;
                        // Without a small image, the share thumbnail falls back to the bundled
                        // ticket drawable.
                        if (!TextUtils.isEmpty(getItem(position).getSmallImage())) {
                            image = new UMImage(mContext, "http://images.example/" + getItem(position).getSmallImage());
                        } else {
                            image = new UMImage(mContext, R.drawable.card_image_ticket);
                        }

                        UMWeb web = new UMWeb(url);
                        web.setTitle(title);//标题
                        web.setThumb(image);  //缩略图
                        web.setDescription(description);//描述

                        // The cast needs the adapter to be built with an Activity context, not an
                        // application context; the panel offers only the five SHARE_MEDIA targets
                        // listed.
                        new ShareAction((Activity) mContext)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                                .withMedia(web)
                                .open();
                        break;
                }
            }
        }
    }

    private class MyTouchListener implements View.OnTouchListener {
        /**
         * The icon and label this listener recolours belong to the one row it was created for.
         */
        private ImageView iv;
        private TextView tv;

        public MyTouchListener(ImageView iv, TextView tv) {
            this.iv = iv;
            this.tv = tv;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each button id pairs with its own pressed and normal icons; any action other than
            // ACTION_DOWN, such as MOVE, UP or CANCEL, restores the normal icon and grey text.
            switch (v.getId()) {
                case R.id.tm_btn0_frameLayout:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setBackgroundResource(R.drawable.card_preview_pressed);
                        tv.setTextColor(Color.parseColor("#00CCCC"));
                    } else {
                        iv.setBackgroundResource(R.drawable.card_preview_normal);
                        tv.setTextColor(Color.parseColor("#999999"));
                    }
                    break;
                case R.id.tm_btn1_frameLayout:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setBackgroundResource(R.drawable.card_qrcode_pressed);
                        tv.setTextColor(Color.parseColor("#00CCCC"));
                    } else {
                        iv.setBackgroundResource(R.drawable.card_qrcode_normal);
                        tv.setTextColor(Color.parseColor("#999999"));
                    }
                    break;
                case R.id.tm_btn2_frameLayout:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setBackgroundResource(R.drawable.card_share_pressed);
                        tv.setTextColor(Color.parseColor("#00CCCC"));
                    } else {
                        iv.setBackgroundResource(R.drawable.card_share_normal);
                        tv.setTextColor(Color.parseColor("#999999"));
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view still handles it and its
            // click listener fires on release.
            return false;
        }
    }
}
