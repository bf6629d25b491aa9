/*
 * Binds each ShopGoods coupon to a list row and handles the row's three action tabs. getView
 * chooses the layout, icons, price text and a sales progress bar from the coupon's type string,
 * "11" to "14". It then attaches click and touch listeners that are bound to the row's position.
 * The touch listeners only swap tab icons and text colours to show a press. The click listener
 * opens the preview, QR-code or pass-on screen, or a share panel. The shop record loaded in the
 * constructor supplies the title for previews and shares, and every action requires the coupon's
 * status to be "1".
 */
package com.welnevia.wabutler.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.welnevia.wabutler.ui.activity.main_funtion.card.CardQRCodeActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.coupon.PassOnCouponActivity;

import java.util.List;

public class CouponsFragmentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Scratch reference to the holder of the row bound most recently; getView reassigns it on
     * every call, so it is not tied to any one row.
     */
    private ViewHolder holder;
    /**
     * The caller's list, used directly: getCount and getItem read it on each call, so changes to
     * it appear only after notifyDataSetChanged.
     */
    private List<ShopGoods> list;

    /**
     * Read once in the constructor, so shop-name changes made later are not seen by this adapter.
     */
    private Shop shopInfo;

    private UserSharePrefence sharePrefence;
    private DBUtils dbUtils;

    /**
     * Looks up the shop record with the user id and shop id held in UserSharePrefence before any
     * row is bound.
     */
    public CouponsFragmentAdapter(Context context, List<ShopGoods> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        sharePrefence = new UserSharePrefence(context);
        dbUtils = new DBUtils(context);
        shopInfo = dbUtils.queryShopInfo(sharePrefence.getUserId(), sharePrefence.getShopId());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ShopGoods getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated and its children looked up once; a recycled view reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.fragment_coupons_adapter_layout, null);
            holder.couponsLogo = (ImageView) convertView.findViewById(R.id.coupons_logo);
            holder.couponsIcon = (ImageView) convertView.findViewById(R.id.coupons_icon);
            holder.couponsIconLong = (ImageView) convertView.findViewById(R.id.coupons_icon_long);

            holder.couponsName = (TextView) convertView.findViewById(R.id.coupons_name);

            holder.originalPrice = (TextView) convertView.findViewById(R.id.coupons_original_price);
            holder.onsalePrice = (TextView) convertView.findViewById(R.id.coupons_onsale_price);

            holder.getTimes = (TextView) convertView.findViewById(R.id.coupons_gettimes);
            holder.usedTimes = (TextView) convertView.findViewById(R.id.coupons_usedtimes);
            holder.limitTime = (TextView) convertView.findViewById(R.id.coupons_limit_time);
            holder.proBar = (ProgressBar) convertView.findViewById(R.id.coupons__progressBar);

            holder.toggleLayoutOne = (LinearLayout) convertView.findViewById(R.id.toggle_layout_one);
            holder.coupons_desc = (TextView) convertView.findViewById(R.id.coupons_desc);

            holder.img0 = (ImageView) convertView.findViewById(R.id.coupon_tab0_iv);
            holder.img1 = (ImageView) convertView.findViewById(R.id.coupon_tab1_iv);//二维码
            holder.img2 = (ImageView) convertView.findViewById(R.id.coupon_tab2_iv);//赠送or分享
            holder.t0 = (TextView) convertView.findViewById(R.id.coupon_tab0_tv);
            holder.t1 = (TextView) convertView.findViewById(R.id.coupon_tab1_tv);//二维码
            holder.t2 = (TextView) convertView.findViewById(R.id.coupon_tab2_tv);//赠送or分享

            holder.btn0 = (LinearLayout) convertView.findViewById(R.id.coupon_tab0_layout);
            holder.btn1 = (LinearLayout) convertView.findViewById(R.id.coupon_tab1_layout);//二维码
            holder.btn2 = (LinearLayout) convertView.findViewById(R.id.coupon_tab2_layout);//赠送or分享

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are rebuilt on every bind, even for recycled views, so each one captures the
        // position the view now shows; keeping the old ones would act on whichever coupon the view
        // held before.
        holder.myListener = new MyListener(position);
        holder.btn0.setOnClickListener(holder.myListener);
        holder.btn1.setOnClickListener(holder.myListener);
        holder.btn2.setOnClickListener(holder.myListener);

        // Each touch listener gets the icon and label of its own tab, so the pressed look changes
        // only that tab.
        holder.myTouchListener0 = new MyTouchListener(position, holder.img0, holder.t0);
        holder.myTouchListener1 = new MyTouchListener(position, holder.img1, holder.t1);
        holder.myTouchListener2 = new MyTouchListener(position, holder.img2, holder.t2);

        holder.btn0.setOnTouchListener(holder.myTouchListener0);
        holder.btn1.setOnTouchListener(holder.myTouchListener1);
        holder.btn2.setOnTouchListener(holder.myTouchListener2);

        ShopGoods goods = getItem(position);

        holder.couponsName.setText(goods.getName());
        holder.limitTime.setText("有效期：" + goods.getUseDateStart() + " ~ " + goods.getUseDateEnd());

        // Both counts must be integer strings, because parseInt throws NumberFormatException
        // otherwise and the row cannot be bound. They feed the progress bar for types "11" and
        // "12".
        int num = Integer.parseInt(goods.getSaleNum());//已售数量
        int qty = Integer.parseInt(goods.getQuantity());//总售数量

        // Types "11" and "12" show the price block and progress bar and hide the description; they
        // differ only in icons, fallback images and the count label.
        if (goods.getType().equals("11")) {
            holder.toggleLayoutOne.setVisibility(View.VISIBLE);
            holder.coupons_desc.setVisibility(View.GONE);

            holder.couponsIcon.setVisibility(View.GONE);

            holder.couponsIconLong.setVisibility(View.VISIBLE);
            holder.couponsIconLong.setBackgroundResource(R.drawable.coupon_tejia_small_logo);

            holder.originalPrice.setText(goods.getVal());
            // The value is struck through and shown as the original price beside the sale price.
            holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            holder.onsalePrice.setText(goods.getPrice());
            // Shows sold over total, e.g. 30 and 120 give "30/120次出售".
            holder.getTimes.setText(num + "/" + qty + "次出售");
            holder.usedTimes.setText(goods.getCouponReceivedAmount() + "次使用");

            holder.t1.setText("二维码");
            holder.img2.setBackgroundResource(R.drawable.card_share_normal);
            holder.t2.setText("分享");
            // Status "0" draws the sold share as secondary progress and clears the primary; status
            // "1" draws it as primary and clears the secondary. Other status values leave the bar
            // as it was. The qty check avoids dividing by zero.
            if (goods.getStatus().equals("0")) {
                holder.proBar.setProgress(0);
                if (qty <= 0) {
                    holder.proBar.setSecondaryProgress(0);
                } else {
                    // An integer percentage, truncated: 30 sold of 120 gives 30*100/120 = 25.
                    holder.proBar.setSecondaryProgress(num * 100 / qty);
                }
            } else if (goods.getStatus().equals("1")) {
                if (qty <= 0) {
                    holder.proBar.setProgress(0);
                } else {
                    holder.proBar.setProgress(num * 100 / qty);
                }
                holder.proBar.setSecondaryProgress(0);
            }
            // The placeholder shows while the image loads, and the error drawable replaces it if
            // the load fails; smallImage is appended to the fixed image host.
            Picasso.with(context).load("http://images.example/" + goods.getSmallImage()).error(R.drawable.coupon_tejia_small).placeholder(R.drawable.coupon_tejia_small).into(holder.couponsLogo);

        } else if (goods.getType().equals("12")) {
            holder.toggleLayoutOne.setVisibility(View.VISIBLE);
            holder.coupons_desc.setVisibility(View.GONE);

            holder.couponsIcon.setVisibility(View.GONE);

            holder.couponsIconLong.setVisibility(View.VISIBLE);
            holder.couponsIconLong.setBackgroundResource(R.drawable.coupon_tiyan_small_logo);

            holder.originalPrice.setText(goods.getVal());
            holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            holder.onsalePrice.setText(goods.getPrice());
            // Unlike type "11", this shows the raw count strings with the 次领取 label.
            holder.getTimes.setText(goods.getSaleNum() + "/" + goods.getQuantity() + "次领取");
            holder.usedTimes.setText(goods.getCouponReceivedAmount() + "次使用");

            holder.t1.setText("二维码");
            holder.img2.setBackgroundResource(R.drawable.card_share_normal);
            holder.t2.setText("分享");
            if (goods.getStatus().equals("0")) {
                holder.proBar.setProgress(0);
                if (qty <= 0) {
                    holder.proBar.setSecondaryProgress(0);
                } else {
                    holder.proBar.setSecondaryProgress(num * 100 / qty);
                }
            } else if (goods.getStatus().equals("1")) {
                if (qty <= 0) {
                    holder.proBar.setProgress(0);
                } else {
                    holder.proBar.setProgress(num * 100 / qty);
                }
                holder.proBar.setSecondaryProgress(0);
            }
            Picasso.with(context).load("http://images.example/" + goods.getSmallImage()).error(R.drawable.coupon_tiyan_small).placeholder(R.drawable.coupon_tiyan_small).into(holder.couponsLogo);

        } else if (goods.getType().equals("13")) {
            // Types "13" and "14" hide the price and progress block and show the description
            // instead; "13" uses the short corner icon and "14" the long one.
            holder.toggleLayoutOne.setVisibility(View.GONE);
            holder.coupons_desc.setVisibility(View.VISIBLE);

            holder.couponsIcon.setVisibility(View.VISIBLE);
            holder.couponsIconLong.setVisibility(View.GONE);

            holder.coupons_desc.setText(goods.getDescription());

            holder.couponsIcon.setBackgroundResource(R.drawable.coupon_huodong_small_logo);

            holder.t1.setText("二维码");
            holder.img2.setBackgroundResource(R.drawable.card_share_normal);
            holder.t2.setText("分享");

            Picasso.with(context).load("http://images.example/" + goods.getSmallImage()).error(R.drawable.coupon_huodong_small).placeholder(R.drawable.coupon_huodong_small).into(holder.couponsLogo);
        } else if (goods.getType().equals("14")) {
            holder.toggleLayoutOne.setVisibility(View.GONE);
            holder.coupons_desc.setVisibility(View.VISIBLE);

            holder.couponsIcon.setVisibility(View.GONE);
            holder.couponsIconLong.setVisibility(View.VISIBLE);

            holder.coupons_desc.setText("" + goods.getDescription());

            holder.couponsIconLong.setBackgroundResource(R.drawable.coupon_lipin_small_logo);

            // Type "14" relabels tab 1 as 扫码领券 and tab 2 as 赠送 with the sale icon, matching the
            // pass-on action that tab 2 opens for this type in MyListener.
            holder.t1.setText("扫码领券");
            holder.img2.setBackgroundResource(R.drawable.card_sale_normal);
            holder.t2.setText("赠送");

            Picasso.with(context).load("http://images.example/" + goods.getSmallImage()).error(R.drawable.coupon_lipin_small).placeholder(R.drawable.coupon_lipin_small).into(holder.couponsLogo);
        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row, plus the listeners last attached to it.
     */
    private class ViewHolder {
        private ImageView couponsLogo;
        private ImageView couponsIcon;
        private ImageView couponsIconLong;
        private TextView couponsName;
        private TextView originalPrice;
        private TextView onsalePrice;
        private TextView getTimes;
        private TextView usedTimes;
        private TextView limitTime;
        private ProgressBar proBar;

        private ImageView img0;
        private ImageView img1;
        private ImageView img2;

        private TextView t0;
        private TextView t1;
        private TextView t2;

        private LinearLayout btn0;
        private LinearLayout btn1;
        private LinearLayout btn2;

        private LinearLayout toggleLayoutOne;
        private TextView coupons_desc;

        private MyListener myListener;
        private MyTouchListener myTouchListener0;
        private MyTouchListener myTouchListener1;
        private MyTouchListener myTouchListener2;
    }

    /**
     * Shows a tab as pressed: on ACTION_DOWN the tab gets its pressed icon and highlight colour,
     * and any other action (move, up, cancel) restores the normal look.
     */
    private class MyTouchListener implements View.OnTouchListener {
        private int position;
        private ImageView iv;
        private TextView tv;

        public MyTouchListener(int position, ImageView iv, TextView tv) {
            this.position = position;
            this.iv = iv;
            this.tv = tv;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The tab is picked by the touched view's id, so iv and tv must belong to the same tab
            // as v.
            switch (v.getId()) {
                //预览
                case R.id.coupon_tab0_layout:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setBackgroundResource(R.drawable.card_preview_pressed);
                        tv.setTextColor(Color.parseColor("#00CCCC"));
                    } else {
                        iv.setBackgroundResource(R.drawable.card_preview_normal);
                        tv.setTextColor(Color.parseColor("#999999"));
                    }
                    break;
                //二维码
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
                    //礼品赠送
                    if (getItem(position).getType().equals("14")) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            iv.setBackgroundResource(R.drawable.card_sale_pressed);
                            tv.setTextColor(Color.parseColor("#00CCCC"));
                        } else {
                            iv.setBackgroundResource(R.drawable.card_sale_normal);
                            tv.setTextColor(Color.parseColor("#999999"));
                        }
                    } else {//其他分享
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            iv.setBackgroundResource(R.drawable.card_share_pressed);
                            tv.setTextColor(Color.parseColor("#00CCCC"));
                        } else {
                            iv.setBackgroundResource(R.drawable.card_share_normal);
                            tv.setTextColor(Color.parseColor("#999999"));
                        }
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view still handles it and the
            // click listener fires.
            return false;
        }
    }

    /**
     * Sends a tab click, by view id, to the preview, QR-code, or pass-on/share action for the
     * coupon at position.
     */
    private class MyListener implements View.OnClickListener {

        private int position;

        public MyListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A click that Utils.isFastDoubleClick reports as too quick is dropped before any
            // screen opens.
            if (Utils.isFastDoubleClick())
                return;
            // Read once here; every branch below requires status "1" and otherwise only shows a
            // toast asking for the coupon to be put on sale first.
            String status = getItem(position).getStatus();
            //预览
            if (v.getId() == R.id.coupon_tab0_layout) {
                if (status.equals("1")) {
                    // The share URL is the base URL plus the coupon id and ".html", e.g. id 57
                    // gives the base followed by "57.html".
                    String shareUrl = WelneviaUrlHelper.getCouponShareUrl() + getItem(position).getId() + ".html";
                    String shareTitle = shopInfo.getShopName();
                    String shareImage = getItem(position).getSmallImage();
                    String shareContent = getItem(position).getName() + "，小伙伴儿们速来围观。";
                    // The type must be an integer string, or parseInt throws.
                    int shareType = Integer.parseInt(getItem(position).getType());

                    // When one of the checked fields is empty, a toast appears instead of the
                    // preview.
                    if (TextUtils.isEmpty("" + getItem(position).getId()) || TextUtils.isEmpty(shopInfo.getShopName()) || TextUtils.isEmpty(getItem(position).getName())) {
                        Utils.ShowToast(context, "有信息为空，不可预览", Toast.LENGTH_SHORT);
                    } else {
                        Intent intent = new Intent(CouponsFragmentAdapter.this.context, CardPreviewActivity.class);
                        intent.putExtra("shareUrl", shareUrl);
                        intent.putExtra("shareTitle", shareTitle);
                        intent.putExtra("shareImage", shareImage);
                        intent.putExtra("shareContent", shareContent);
                        intent.putExtra("shareType", shareType);
                        context.startActivity(intent);
                    }
                } else {
                    Utils.ShowToast(context, "请先上架该优惠券", Toast.LENGTH_SHORT);
                }
            }
            //二维码
            else if (v.getId() == R.id.coupon_tab1_layout) {
                if (status.equals("1")) {
                    String shareUrl = WelneviaUrlHelper.getCouponShareUrl() + getItem(position).getId() + ".html";
                    // The QR screen receives the share URL under buyCardUrl and the whole coupon
                    // as a Serializable extra, so ShopGoods must be Serializable.
                    Intent intent = new Intent(CouponsFragmentAdapter.this.context, CardQRCodeActivity.class);
                    intent.putExtra("buyCardUrl", shareUrl);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shopgoods", getItem(position));
                    intent.putExtras(bundle);
                    CouponsFragmentAdapter.this.context.startActivity(intent);
                } else {
                    Utils.ShowToast(context, "请先上架该优惠券", Toast.LENGTH_SHORT);
                }
            }
            //赠送or分享
            else if (v.getId() == R.id.coupon_tab2_layout) {
                //礼品赠送
                if (getItem(position).getType().equals("14")) {
                    // Type "14" coupons are passed on through PassOnCouponActivity instead of
                    // being shared.
                    if (status.equals("1")) {
                        Intent intent = new Intent(CouponsFragmentAdapter.this.context, PassOnCouponActivity.class);
                        intent.putExtra("shopgoods", getItem(position));
                        CouponsFragmentAdapter.this.context.startActivity(intent);
                    } else {
                        Utils.ShowToast(context, "请先上架该优惠券", Toast.LENGTH_SHORT);
                    }
                }
                else{
                    if (status.equals("1")) {
                        // Other types open a share panel for a web link built the same way as the
                        // preview's URL.
                        String shareUrl = WelneviaUrlHelper.getCouponShareUrl() + getItem(position).getId() + ".html";
                        String shareTitle = shopInfo.getShopName();
                        String shareContent = getItem(position).getName() + "，小伙伴儿们速来围观。";
                        int shareType = Integer.parseInt(getItem(position).getType());

                        // The thumbnail prefers the remote small image; with none, it falls back
                        // to the type's bundled drawable, matching the placeholders used in
                        // getView.
                        UMImage image = null;
                        if (!TextUtils.isEmpty(getItem(position).getSmallImage()))
                            image = new UMImage(CouponsFragmentAdapter.this.context, "http://images.example/" + getItem(position).getSmallImage());
                        else if (shareType == 11)
                            image = new UMImage(CouponsFragmentAdapter.this.context, R.drawable.coupon_tejia_small);
                        else if (shareType == 12)
                            image = new UMImage(CouponsFragmentAdapter.this.context, R.drawable.coupon_tiyan_small);
                        else if (shareType == 13)
                            image = new UMImage(CouponsFragmentAdapter.this.context, R.drawable.coupon_huodong_small);
                        else if (shareType == 14)
                            image = new UMImage(CouponsFragmentAdapter.this.context, R.drawable.coupon_lipin_small);

                        UMWeb web = new UMWeb(shareUrl);
                        web.setTitle(shareTitle);
                        web.setThumb(image);
                        web.setDescription(shareContent);

                        // The cast requires context to be an Activity; the panel offers only the
                        // five platforms listed.
                        new ShareAction(((Activity) context)).setDisplayList(
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.QQ,
                                SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.SINA).withMedia(web).open();
                    } else {
                        Utils.ShowToast(context, "请先上架该优惠券", Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }
}
