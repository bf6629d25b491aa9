/*
 * Adapter that shows a list of ShopGoods rows, each with an image, name, description, end date and
 * four action buttons (preview, QR code, share, promotion). The constructor loads the current Shop
 * from the local database once, using ids from preferences, and its name feeds the preview and
 * share titles. getView reuses row views through a ViewHolder kept in the view tag and rebinds all
 * listeners on every call, so clicks act on the row's current position. Clicks are ignored when
 * they come too fast, and they are refused with a toast unless the item's status is "1". After
 * those checks, the clicked button's id selects the action.
 */
package com.welnevia.wabutler.common.adapter.adoptmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.welnevia.wabutler.ui.activity.main_funtion.shoppromotion.ShopPromotionActivity;

import java.util.List;

public class AdoptSaleFragmentAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private ViewHolder holder;
    /**
     * Kept by reference rather than copied, so getCount and getItem reflect whatever the caller's
     * list holds now.
     */
    private List<ShopGoods> list;

    private UserSharePrefence sharePrefence;
    private DBUtils dbUtils;
    /**
     * A snapshot taken at construction; later clicks read its shop name without querying again.
     */
    private Shop shop;

    public AdoptSaleFragmentAdapter(Context context, List<ShopGoods> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        sharePrefence = new UserSharePrefence(context);
        dbUtils = new DBUtils(context);
        // Depends on sharePrefence and dbUtils already being set by the two lines above.
        shop = dbUtils.queryShopInfo(sharePrefence.getUserId(), sharePrefence.getShopId());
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
        // Position doubles as the item id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            // Lookups happen only for a new row; recycled rows reuse the holder from the tag.
            convertView = inflater.inflate(R.layout.fragment_adopt_adapter_layout, null);

            holder.adoptLogo = (ImageView) convertView.findViewById(R.id.adopt_logo);
            holder.adoptName = (TextView) convertView.findViewById(R.id.adopt_name);
            holder.adoptLimitTime = (TextView) convertView.findViewById(R.id.adopt_limit_time);
            holder.adoptDesc = (TextView) convertView.findViewById(R.id.adopt_desc);

            holder.img0 = (ImageView) convertView.findViewById(R.id.adopt_tab0_iv);
            holder.img1 = (ImageView) convertView.findViewById(R.id.adopt_tab1_iv);
            holder.img2 = (ImageView) convertView.findViewById(R.id.adopt_tab2_iv);
            // This layout has a fourth tab, unlike the finished-list layout, and the holder keeps
            // a slot for each tab.
            holder.img3 = (ImageView) convertView.findViewById(R.id.adopt_tab3_iv);

            holder.t0 = (TextView) convertView.findViewById(R.id.adopt_tab0_tv);
            holder.t1 = (TextView) convertView.findViewById(R.id.adopt_tab1_tv);
            holder.t2 = (TextView) convertView.findViewById(R.id.adopt_tab2_tv);
            holder.t3 = (TextView) convertView.findViewById(R.id.adopt_tab3_tv);


            holder.btn0 = (LinearLayout) convertView.findViewById(R.id.adopt_tab0_layout);
            holder.btn1 = (LinearLayout) convertView.findViewById(R.id.adopt_tab1_layout);
            holder.btn2 = (LinearLayout) convertView.findViewById(R.id.adopt_tab2_layout);
            holder.btn3 = (LinearLayout) convertView.findViewById(R.id.adopt_tab3_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //每次进入该方法就新建一个监听器，因为只有这样才能获取到当前点击的位置
        holder.myListener = new MyListener(position);
        // One listener serves all four buttons; onClick branches on the clicked view's id.
        holder.btn0.setOnClickListener(holder.myListener);
        holder.btn1.setOnClickListener(holder.myListener);
        holder.btn2.setOnClickListener(holder.myListener);
        holder.btn3.setOnClickListener(holder.myListener);

        // Each touch listener is bound to its own button's icon and label pair.
        holder.myTouchListener0 = new MyTouchListener(holder.img0, holder.t0);
        holder.myTouchListener1 = new MyTouchListener(holder.img1, holder.t1);
        holder.myTouchListener2 = new MyTouchListener(holder.img2, holder.t2);
        holder.myTouchListener3 = new MyTouchListener(holder.img3, holder.t3);

        holder.btn0.setOnTouchListener(holder.myTouchListener0);
        holder.btn1.setOnTouchListener(holder.myTouchListener1);
        holder.btn2.setOnTouchListener(holder.myTouchListener2);
        holder.btn3.setOnTouchListener(holder.myTouchListener3);

        // The item is fetched fresh for each bind, so a recycled row always shows the goods at
        // this position.
        ShopGoods dao = getItem(position);
        //smallImage
        Picasso.with(context)
                .load("http://img.shop-cdn.example/" + dao.getSmallImage())
                .error(R.drawable.coupon_renyang_small)      // optional
                .placeholder(R.drawable.coupon_renyang_small)   // optional
                .into(holder.adoptLogo);
        // Prefixing with "" converts the value to a String for display.
        holder.adoptName.setText("" + dao.getName());
        holder.adoptDesc.setText("" + dao.getDescription());
        holder.adoptLimitTime.setText("有效日期：" + dao.getUseDateEnd());

        return convertView;
    }

    /**
     * Per-row cache of child views and the listeners currently attached to them.
     */
    private class ViewHolder {
        private ImageView adoptLogo;
        private TextView adoptName,
                adoptLimitTime,
                adoptDesc,
                t0, t1, t2, t3;
        private LinearLayout btn0, btn1, btn2, btn3;
        private ImageView img0, img1, img2, img3;
        private MyListener myListener;
        private MyTouchListener myTouchListener0, myTouchListener1, myTouchListener2, myTouchListener3;

    }

    //点按钮效果监听器
    private class MyTouchListener implements View.OnTouchListener {
        private ImageView iv;
        private TextView tv;

        public MyTouchListener(ImageView iv, TextView tv) {
            this.iv = iv;
            this.tv = tv;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The button id decides which drawable pair is applied; unmatched ids change nothing.
            switch (v.getId()) {
                case R.id.adopt_tab0_layout:
                    // Only ACTION_DOWN shows the pressed look; every other action, including MOVE,
                    // UP and CANCEL, resets it to normal.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setBackgroundResource(R.drawable.card_preview_pressed);
                        tv.setTextColor(Color.parseColor("#00CCCC"));
                    } else {
                        iv.setBackgroundResource(R.drawable.card_preview_normal);
                        tv.setTextColor(Color.parseColor("#999999"));
                    }
                    break;
                case R.id.adopt_tab1_layout:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setBackgroundResource(R.drawable.card_qrcode_pressed);
                        tv.setTextColor(Color.parseColor("#00CCCC"));
                    } else {
                        iv.setBackgroundResource(R.drawable.card_qrcode_normal);
                        tv.setTextColor(Color.parseColor("#999999"));
                    }
                    break;
                case R.id.adopt_tab2_layout:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setBackgroundResource(R.drawable.card_share_pressed);
                        tv.setTextColor(Color.parseColor("#00CCCC"));
                    } else {
                        iv.setBackgroundResource(R.drawable.card_share_normal);
                        tv.setTextColor(Color.parseColor("#999999"));
                    }
                    break;
                case R.id.adopt_tab3_layout:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setBackgroundResource(R.drawable.card_promotion_pressed);
                        tv.setTextColor(Color.parseColor("#00CCCC"));
                    } else {
                        iv.setBackgroundResource(R.drawable.card_promotion_normal);
                        tv.setTextColor(Color.parseColor("#999999"));
                    }
                    break;
            }
            // Returning false keeps the event unconsumed so the normal click dispatch still
            // reaches MyListener.
            return false;
        }
    }

    //点按钮监听器
    private class MyListener implements View.OnClickListener {
        /**
         * Bound when the row is displayed; the goods is read from the list again at click time.
         */
        private int position;

        public MyListener(int position) {
            this.position = position;
        }


        //相应的点击事件转到相应的activity，处理相应的内容
        @Override
        public void onClick(View v) {
            // Drops rapid repeat clicks before any status check or action.
            if (Utils.isFastDoubleClick()) {
                //防快速点击
                return;
            } else {
                //未上架的认养券不可进行任何操作
                if (!getItem(position).getStatus().equals("1")) {
                    // Any status other than the string "1" blocks every button with this toast.
                    Utils.ShowToast(context, "请先上架该认养券", 0);
                } else {


                    // Reached only for goods whose status equals "1".
                    int id = v.getId();
                    if (id == R.id.adopt_tab0_layout) {
                        //创建预览url
                        String url = WelneviaUrlHelper.getCouponShareUrl() + getItem(position).getId() + ".html";
                        //创建分享标题
                        String title = shop.getShopName();
                        //创建分享缩略图
                        String thumbnail = getItem(position).getSmallImage();
                        //创建分享内容
                        String content = getItem(position).getName() + "，小伙伴儿们速来围观。";

                        // The type string is parsed to an int and sent as the "shareType" extra.
                        int type = Integer.parseInt(getItem(position).getType());

                        // The preview opens only when both the shop name and the goods name are
                        // non-empty; otherwise a toast is shown.
                        if (!TextUtils.isEmpty("" + getItem(position).getId())
                                && !TextUtils.isEmpty(shop.getShopName())
                                && !TextUtils.isEmpty(getItem(position).getName())) {
                            // Passes the share link, the title, the raw small-image path (not a
                            // full URL), the content text and the type.
                            Intent intent = new Intent(context, CardPreviewActivity.class);
                            intent.putExtra("shareUrl", url);
                            intent.putExtra("shareTitle", title);
                            intent.putExtra("shareImage", thumbnail);
                            intent.putExtra("shareContent", content);
                            intent.putExtra("shareType", type);
                            context.startActivity(intent);
                        } else {
                            Utils.ShowToast(context, "有信息为空，不可预览", 0);
                        }
                    } else if (id == R.id.adopt_tab1_layout) {

                        //创建购卡url
                        String cardbuyUrl = WelneviaUrlHelper.getCouponShareUrl() + getItem(position).getId() + ".html";
                        // The QR screen gets the purchase link plus the whole ShopGoods,
                        // serialized into a Bundle under "shopgoods".
                        Intent intent = new Intent(context, CardQRCodeActivity.class);
                        intent.putExtra("buyCardUrl", cardbuyUrl);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("shopgoods", getItem(position));
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else if (id == R.id.adopt_tab2_layout) {
                        //创建购卡url
                        String buyCardUrl = WelneviaUrlHelper.getCouponShareUrl() + getItem(position).getId() + ".html";
                        //创建分享标题
                        String title = shop.getShopName();
                        //创建分享内容
                        String thumb = getItem(position).getName() + "，小伙伴儿们速来围观。";
                        // A remote image is used when the small-image path is non-empty, otherwise
                        // the bundled default drawable.
                        UMImage image;
                        if (!TextUtils.isEmpty(getItem(position).getSmallImage())) {
                            image = new UMImage(context, "http://img.shop-cdn.example/" + getItem(position).getSmallImage());//网络图片
                        } else {
                            image = new UMImage(context, R.drawable.coupon_renyang_small);//本地默认图片
                        }

                        // The link is the coupon share base plus id plus ".html", e.g. id 7 gives
                        // base + "7.html"; the title is the cached shop name.
                        UMWeb web = new UMWeb(buyCardUrl);
                        web.setTitle(title);
                        web.setThumb(image);
                        web.setDescription(thumb);

                        // Requires the adapter's context to be an Activity for the cast, and opens
                        // the share panel with five targets.
                        new ShareAction((Activity) context).setDisplayList(
                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                                SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                                .withMedia(web)
                                .open();
                    } else if (id == R.id.adopt_tab3_layout) {
                        // The promotion screen receives the goods id as a String extra under
                        // "shopgood_id".
                        Intent intent = new Intent(context, ShopPromotionActivity.class);
                        intent.putExtra("shopgood_id", "" + getItem(position).getId());
                        context.startActivity(intent);

                    }
                }
            }
        }
    }

}
