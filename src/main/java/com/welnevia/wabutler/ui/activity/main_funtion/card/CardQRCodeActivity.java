/*
 * Shows a QR code for buying or claiming a card or coupon, together with a card picture, price and
 * prompt text. onCreate binds the views in findViews, then initData styles the screen from the
 * intent. With no "condition" extra, it reads a serialized ShopGoods and picks a layout by its
 * type code; otherwise it shows the marketing-assistant share text. The QR content is a gift URL
 * built from the goods for type 14 and the "buyCardUrl" extra in all other cases, drawn at three
 * fifths of the screen width.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.QRCodeUtil;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.attr.ShopGoods;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBar;

/**
 *
 * 卡券购买二维码 
 */
public class CardQRCodeActivity extends BaseActivity {

    private NavigationBar navView;
    private ShopGoods shopCard;
    private ImageView image;
    private TextView desc;
    private TextView price;
    private LinearLayout cardImage;
    private TextView bottomMention;
    private TextView huodongTv;
    private LinearLayout cardLayout;
    private LinearLayout couponLayout;
    private TextView originalPrice;
    private TextView onsalePrice;
    private TextView couponName;
    private String url;
    /**
     * Stays 0 on the marketing-assistant path, so that path always takes buyCardUrl for the QR
     * code.
     */
    private int type = 0;
    private TextView marketShareTimesTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welnevia.wabutler.R.layout.activity_card_qrcode);
        // findViews must run first, because initData writes into every view field it sets.
        findViews();
        initData();
    }



    private void findViews() {

        navView = (NavigationBar) findViewById(R.id.card_qrcode_navbar);
        image = (ImageView) findViewById(R.id.card_qrcode_image);
        desc = (TextView) findViewById(R.id.card_qrcode_desc);
        couponName = (TextView) findViewById(R.id.coupon_name);
        price = (TextView) findViewById(R.id.card_qrcode_price);
        cardImage = (LinearLayout) findViewById(R.id.card_qrcode_shop_photo_imageview);
        bottomMention = (TextView) findViewById(R.id.bottom_mention);
        huodongTv = (TextView) findViewById(R.id.coupon_huodong_tv);
        cardLayout = (LinearLayout) findViewById(R.id.card_layout);
        couponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
        originalPrice = (TextView) findViewById(R.id.coupons_original_price);
        onsalePrice = (TextView) findViewById(R.id.coupons_onsale_price);
        marketShareTimesTV = (TextView) findViewById(R.id.marketassistant_times);
    }

    private void initData() {
    	
        // 判断是否是营销助手进入
        if (TextUtils.isEmpty(getIntent().getStringExtra("condition"))) {

            // This path expects the "shopgoods" extra, and its type must be a numeric string,
            // since Integer.parseInt throws NumberFormatException otherwise.
            shopCard = (ShopGoods) getIntent().getSerializableExtra("shopgoods");
            desc.setText(shopCard.getDescription());
            type = Integer.parseInt(shopCard.getType());
            // Types 1 to 4 only change the background. Types 11 and 12 switch to the coupon layout
            // with a struck-through original price, while 13, 14 and 31 show the name in huodongTv
            // instead. Any other code keeps the default layout.
            if (type == CardConstant.TYPE_XIANJINKA) {
                cardImage.setBackgroundResource(R.drawable.s_purchase_cashcard);
            } else if (type == CardConstant.TYPE_CISHUKA) {
                cardImage.setBackgroundResource(R.drawable.s_purchase_cika);
            } else if (type == CardConstant.TYPE_NIANKA) {
                cardImage.setBackgroundResource(R.drawable.s_purchase_nianka);
            } else if (type == CardConstant.TYPE_YUEKA) {
                cardImage.setBackgroundResource(R.drawable.s_purchase_monthcard);
            } else if (type == 11) {
                // desc is set to GONE here and to INVISIBLE a few lines later. The later call
                // wins, so desc keeps its space but is not drawn.
                cardLayout.setVisibility(View.GONE);
                desc.setVisibility(View.GONE);
                couponLayout.setVisibility(View.VISIBLE);
                cardImage.setBackgroundResource(R.drawable.s_coupon_tejia);
                desc.setVisibility(View.INVISIBLE);
                bottomMention.setText("扫一扫上面的二维码，了解优惠详情");
                originalPrice.setText(shopCard.getVal());
                onsalePrice.setText(shopCard.getPrice());
                couponName.setText(shopCard.getName());
                // Sets the paint flags to the strike-through flag, so the original value is drawn
                // crossed out next to the sale price.
                originalPrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );
            } else if (type == 12) {
                cardLayout.setVisibility(View.GONE);
                desc.setVisibility(View.GONE);
                couponLayout.setVisibility(View.VISIBLE);
                cardImage.setBackgroundResource(R.drawable.s_coupon_zengsong);
                desc.setVisibility(View.INVISIBLE);
                // 设置secondtittle
                couponName.setText(shopCard.getName());
                bottomMention.setText("扫一扫上面的二维码，了解优惠详情");
                originalPrice.setText(shopCard.getVal());
                onsalePrice.setText(shopCard.getPrice());
                originalPrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );

            } else if (type == 13) {
                cardLayout.setVisibility(View.GONE);
                desc.setVisibility(View.GONE);
                couponName.setVisibility(View.GONE);
                huodongTv.setVisibility(View.VISIBLE);
                huodongTv.setText(shopCard.getName());
                cardImage.setBackgroundResource(R.drawable.s_coupon_huodong);
                desc.setVisibility(View.INVISIBLE);
                bottomMention.setText("扫一扫上面的二维码，了解优惠详情");

            } else if (type == 14) {
                cardLayout.setVisibility(View.GONE);
                desc.setVisibility(View.GONE);
                couponName.setVisibility(View.GONE);
                huodongTv.setVisibility(View.VISIBLE);
                huodongTv.setText(shopCard.getName());
                cardImage.setBackgroundResource(R.drawable.s_coupon_lipin);
                desc.setVisibility(View.INVISIBLE);
                bottomMention.setText("扫一扫上面的二维码，领取礼品券");
                // Of all the type codes, only type 14 changes the navigation title.
                navView.getTitle().setText("扫码领券");

            } else if (type == 31) {
                cardLayout.setVisibility(View.GONE);
                desc.setVisibility(View.GONE);
                couponName.setVisibility(View.GONE);
                huodongTv.setVisibility(View.VISIBLE);
                huodongTv.setText(shopCard.getName());
                cardImage.setBackgroundResource(R.drawable.s_coupon_renyang);
                desc.setVisibility(View.INVISIBLE);
                bottomMention.setText("扫一扫上面的二维码，了解详情");

            }

            // 设置价格
            price.setText(shopCard.getPrice());

        } else {// 营销助手进入营销活动
            // This path never reads shopCard, so shopCard stays null and type stays 0.
            cardImage.setVisibility(View.GONE);
            bottomMention.setText("扫一扫上面的二维码，了解分享有礼详情");
            marketShareTimesTV.setText("分享有礼\n\n参与此活动，即可获得礼品券，多多分享吧。");

        }
        //获取二维码路径
        if (type == 14) {
            // Builds the claim URL from the goods and shop ids. For example, id 5 and shop 9 give
            // Constant.YOUSHA_URL followed by /coupon/giveGoodsForGift/goods_id/5/shop_id/9.
            url = Constant.YOUSHA_URL
                    + "/coupon/giveGoodsForGift/goods_id/" + shopCard.getId() + "/shop_id/" + shopCard.getShopId();
        } else {
            url = getIntent().getStringExtra("buyCardUrl");
        }

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The square QR side is three fifths of the screen width in pixels. For example, a width
        // of 1080 gives a 648 by 648 code, and multiplying before dividing keeps integer
        // truncation to the final step.
        int qrCodeDimension = metrics.widthPixels * 3 / 5;
        Bitmap qrBitmap = QRCodeUtil.createQRImage(url, qrCodeDimension, qrCodeDimension);
        image.setImageBitmap(qrBitmap);
    }
}
