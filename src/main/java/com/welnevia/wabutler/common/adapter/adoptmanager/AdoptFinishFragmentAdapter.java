/*
 * Adapter that shows a list of ShopGoods rows, each with an image, name, description, end date and
 * three action buttons (contact buyer, share, promotion). The constructor reads the user and shop
 * ids from preferences and loads the matching Shop from the local database once, and its name
 * later becomes the share title. getView reuses row views through a ViewHolder stored in the view
 * tag, then rebinds every listener on each call. A single click listener per row tells the buttons
 * apart by view id, and a touch listener per button swaps that button's icon and label colour
 * while it is pressed.
 */
package com.welnevia.wabutler.common.adapter.adoptmanager;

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
import com.welnevia.wabutler.ui.activity.main_funtion.shoppromotion.ShopPromotionActivity;

import java.util.List;

public class AdoptFinishFragmentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ViewHolder holder;
    /**
     * Stored as passed, not copied, so getCount and getItem always read the caller's current list
     * contents.
     */
    private List<ShopGoods> list;

    private UserSharePrefence sharePrefence;
    private DBUtils dbUtils;
    /**
     * Queried only once, in the constructor; share titles use this snapshot even if the shop
     * changes later.
     */
    private Shop shop;

    public AdoptFinishFragmentAdapter(Context context, List<ShopGoods> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        sharePrefence = new UserSharePrefence(context);
        dbUtils = new DBUtils(context);
        // Needs sharePrefence and dbUtils to be assigned first, which is why this line comes last.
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
        // The id is just the position, so it carries no identity across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Lookups run only for a freshly inflated row; a recycled row gets its cached views back
        // from the tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_adoptfinish_adapter_layout, null);

            holder.adoptLogo = (ImageView) convertView.findViewById(R.id.adopt_logo);
            holder.adoptName = (TextView) convertView.findViewById(R.id.adopt_name);
            holder.adoptLimitTime = (TextView) convertView.findViewById(R.id.adopt_limit_time);
            holder.adoptDesc = (TextView) convertView.findViewById(R.id.adopt_desc);

            holder.img0 = (ImageView) convertView.findViewById(R.id.adopt_tab0_iv);
            holder.img1 = (ImageView) convertView.findViewById(R.id.adopt_tab1_iv);
            holder.img2 = (ImageView) convertView.findViewById(R.id.adopt_tab2_iv);

            holder.t0 = (TextView) convertView.findViewById(R.id.adopt_tab0_tv);
            holder.t1 = (TextView) convertView.findViewById(R.id.adopt_tab1_tv);
            holder.t2 = (TextView) convertView.findViewById(R.id.adopt_tab2_tv);

            holder.btn0 = (LinearLayout) convertView.findViewById(R.id.adopt_tab0_layout);
            holder.btn1 = (LinearLayout) convertView.findViewById(R.id.adopt_tab1_layout);
            holder.btn2 = (LinearLayout) convertView.findViewById(R.id.adopt_tab2_layout);

            convertView.setTag(holder);
        } else{
            // The holder field is overwritten on every call, so it always refers to the row bound
            // most recently.
            holder = (ViewHolder) convertView.getTag();
        }

        //每次进入该方法就新建一个监听器，因为只有这样才能获取到当前点击的位置
        holder.myListener = new MyListener(position);
        // All three buttons share one listener; onClick picks the action from the clicked view's
        // id.
        holder.btn0.setOnClickListener(holder.myListener);
        holder.btn1.setOnClickListener(holder.myListener);
        holder.btn2.setOnClickListener(holder.myListener);

        // Each touch listener holds one button's icon and label, so a press restyles only that
        // button.
        holder.myTouchListener0 = new MyTouchListener(holder.img0, holder.t0);
        holder.myTouchListener1 = new MyTouchListener(holder.img1, holder.t1);
        holder.myTouchListener2 = new MyTouchListener(holder.img2, holder.t2);

        holder.btn0.setOnTouchListener(holder.myTouchListener0);
        holder.btn1.setOnTouchListener(holder.myTouchListener1);
        holder.btn2.setOnTouchListener(holder.myTouchListener2);

        ShopGoods dao = getItem(position);
        // The image path is appended to a fixed host; the same drawable is shown while loading and
        // on error.
        Picasso.with(context)
                .load("http://img.shop-cdn.example/" + dao.getSmallImage())
                .error(R.drawable.coupon_renyang_small)      // optional
                .placeholder(R.drawable.coupon_renyang_small)   // optional
                .into(holder.adoptLogo);
        // Concatenating with "" turns the field into a String for setText.
        holder.adoptName.setText("" + dao.getName());
        holder.adoptDesc.setText("" + dao.getDescription());
        // A fixed label prefix followed by the end date exactly as ShopGoods returns it.
        holder.adoptLimitTime.setText("有效日期：" + dao.getUseDateEnd());

        return convertView;
    }

    /**
     * Caches one row's child views plus the listeners last attached to them.
     */
    private class ViewHolder {
        private ImageView adoptLogo;
        private TextView adoptName,
                adoptLimitTime,
                adoptDesc,
                t0, t1, t2;
        private LinearLayout btn0, btn1, btn2;
        private ImageView img0, img1, img2;
        private MyListener myListener;
        private MyTouchListener myTouchListener0, myTouchListener1, myTouchListener2;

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

            // The touched view's id chooses which icon pair to use; other ids leave the views
            // untouched.
            switch (v.getId()) {
                case R.id.adopt_tab0_layout:
                    // Any action other than ACTION_DOWN, such as MOVE, UP or CANCEL, restores the
                    // normal icon and grey text.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setBackgroundResource(R.drawable.card_contact_pressed);
                        tv.setTextColor(Color.parseColor("#00CCCC"));
                    } else {
                        iv.setBackgroundResource(R.drawable.card_contact_normal);
                        tv.setTextColor(Color.parseColor("#999999"));
                    }
                    break;
                case R.id.adopt_tab1_layout:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setBackgroundResource(R.drawable.card_share_pressed);
                        tv.setTextColor(Color.parseColor("#00CCCC"));
                    } else {
                        iv.setBackgroundResource(R.drawable.card_share_normal);
                        tv.setTextColor(Color.parseColor("#999999"));
                    }
                    break;
                case R.id.adopt_tab2_layout:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv.setBackgroundResource(R.drawable.card_promotion_pressed);
                        tv.setTextColor(Color.parseColor("#00CCCC"));
                    } else {
                        iv.setBackgroundResource(R.drawable.card_promotion_normal);
                        tv.setTextColor(Color.parseColor("#999999"));
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own handling still runs
            // and the click listener fires.
            return false;
        }
    }

    //点按钮监听器
    private class MyListener implements View.OnClickListener {
        /**
         * Captured at bind time; getItem(position) is looked up again from the list when the click
         * happens.
         */
        private int position;

        public MyListener(int position) {
            this.position = position;
        }


        //相应的点击事件转到相应的activity，处理相应的内容
        @Override
        public void onClick(View v) {
            // Rapid repeat clicks are dropped before any action runs.
            if (Utils.isFastDoubleClick()) {
                //防快速点击
                return;
            } else {
                int id = v.getId();
                if (id == R.id.adopt_tab0_layout) {

                    // The call dialog appears only when a buyer mobile exists; otherwise a toast
                    // is shown.
                    if (!TextUtils.isEmpty(getItem(position).getBuyerMobile())) {
                        Utils.createContactDialog(context, getItem(position).getBuyerMobile(), new Utils.DialogCallback() {
                            @Override
                            public void sure() {
                                // ACTION_CALL places the call directly rather than opening the
                                // dialer, and it runs only after the user confirms in the dialog.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getItem(position).getBuyerMobile()));
                                context.startActivity(intent);
                            }

                            @Override
                            public void cancel() {
                                return;
                            }
                        });
                    }else {
                        Utils.ShowToast(context, "联系方式为空", 0);
                    }

                } else if (id == R.id.adopt_tab1_layout) {
                    //创建购卡url
                    String buyCardUrl = WelneviaUrlHelper.getCouponShareUrl() + getItem(position).getId() + ".html";
                    //创建分享标题
                    String title = shop.getShopName();
                    //创建分享内容
                    String thumb = getItem(position).getName() + "，小伙伴儿们速来围观。";
                    UMImage image;
                    // A thumbnail built from the remote small image is used when a path exists,
                    // otherwise the bundled default drawable.
                    if (!TextUtils.isEmpty(getItem(position).getSmallImage())) {
                        image = new UMImage(context, "http://img.shop-cdn.example/" + getItem(position).getSmallImage());//网络图片
                    } else {
                        image = new UMImage(context, R.drawable.coupon_renyang_small);//本地默认图片
                    }

                    // The link is the coupon share base plus the goods id plus ".html", e.g. id 42
                    // gives base + "42.html"; the description is the goods name plus a fixed
                    // suffix.
                    UMWeb web = new UMWeb(buyCardUrl);
                    web.setTitle(title);
                    web.setThumb(image);
                    web.setDescription(thumb);

                    // The context must be an Activity for this cast, so the adapter has to be
                    // built with an Activity context.
                    new ShareAction((Activity) context).setDisplayList(
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                            .withMedia(web)
                            .open();
                }else if (id == R.id.adopt_tab2_layout) {
                    Intent intent = new Intent(context, ShopPromotionActivity.class);
                    // The id goes in as a String extra, so the promotion screen must read
                    // "shopgood_id" as a String.
                    intent.putExtra("shopgood_id", "" + getItem(position).getId());
                    context.startActivity(intent);

                }
            }
        }
    }
}
