/*
 * Opens the shop promotion web page inside the CustomWebActivity container, adding the shop, user
 * and optional goods ids to its address. When the page asks for phone images, the parent's single
 * pick-and-crop flow is replaced by a multi-select album, and each chosen image goes to the page
 * as a base64 PNG data URL.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.shoppromotion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.welnevia.wabutler.common.attr.ImageItem;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.PicListTools;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.CustomWebActivity;

/**
 * 店家朋友圈（店铺推广）网页。从认养商品进入时带"shopgood_id"，推广该商品。
 * 网页选图时进入相册多选（AlbumActivity，最多9张），选中的图片逐张以base64交给网页。
 */
public class ShopPromotionActivity extends CustomWebActivity {

    /**
     * Request code for the album. 10 lies outside the 0–7 codes the parent uses, so the parent's
     * result handling never claims it.
     */
    private static final int ALBUM_CODE = 10;

    @Override
    protected String getPageUrl() {
        UserSharePrefence usp = new UserSharePrefence(this);
        // Builds the query from stored preferences. For example, shop 7, user 3 and goods 12 give
        // "?shopId=7&userId=3&shopgoodId=12" after the base address. Because this address already
        // contains "?", the parent appends operatorType with "&".
        StringBuilder url = new StringBuilder(WelneviaUrlHelper.getShopPromotionUrl())
                .append("?shopId=").append(usp.getShopId())
                .append("&userId=").append(usp.getUserId());
        String shopgoodId = getIntent().getStringExtra("shopgood_id");
        if (!TextUtils.isEmpty(shopgoodId)) {
            url.append("&shopgoodId=").append(shopgoodId);
        }
        return url.toString();
    }

    @Override
    public void jsCallBack(String[] strArray, int[] intArray, boolean[] boolArray, String type) {
        if ("getImageFromPhone".equals(type)) {
            // The shared selection list is cleared first so the album opens empty and earlier
            // picks are not sent again.
            PicListTools.picSelectedList.clear();
            startActivityForResult(new Intent(this, AlbumActivity.class), ALBUM_CODE);
        } else {
            super.jsCallBack(strArray, intArray, boolArray, type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored because the album reports only through the shared list,
        // so backing out with nothing selected sends nothing. Images whose bitmap cannot be loaded
        // are skipped, and the list is cleared afterwards so the next request starts empty.
        if (requestCode == ALBUM_CODE) {
            // AlbumActivity把选中的图片放在PicListTools.picSelectedList里，不设置返回结果
            for (ImageItem item : PicListTools.picSelectedList) {
                Bitmap bitmap = ImageTools.getClipImageByPath(item.imagePath);
                if (bitmap != null) {
                    mWebView.getWebView().loadUrl("javascript:giveBase64ToJS('data:image/png;base64," + ImageTools.bitmaptoString(bitmap) + "')");
                }
            }
            PicListTools.picSelectedList.clear();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
