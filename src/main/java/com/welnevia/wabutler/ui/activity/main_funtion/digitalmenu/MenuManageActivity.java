/*
 * Web screen that keeps its newest instance in a static field and handles the page's
 * message-processed callback itself, passing every other bridge call to the parent. When the page
 * reports that no unhandled messages remain, the stored flag is cleared and the background service
 * is stopped. The message type then picks a page address or a script to load.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu;

import android.content.Intent;
import android.os.Bundle;

import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.CustomWebActivity;

/**
 * 电子菜单（智能菜单）网页，也用于应急公告页。地址由"url"传入，"hide_title"、"hide_mention"同CustomWebActivity。
 * 同时只保留一个：消息中心等打开新的菜单页前会结束instance。
 */
public class MenuManageActivity extends CustomWebActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity, so an
     * older screen finishing late never wipes a newer one's reference.
     */
    public static MenuManageActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void jsCallBack(final String[] strArray, int[] intArray, boolean[] boolArray, String type) {
        if ("handleMsgCallBack".equals(type)) {
            // 参数：订单id、订单号、桌号id、消息类型；intArray[0]为剩余未处理消息数
            if (strArray == null || strArray.length != 4 || intArray == null || intArray.length != 1) {
                return;
            }
            // A nonzero count leaves both the stored flag and the service untouched.
            if (intArray[0] == 0) {
                new UserSharePrefence(this).setDigitalServiceHasMsg(false);
                if (Utils.isDigitalServiceWork(this)) {
                    stopService(new Intent(this, DigitalMenuService.class));
                }
            }
            String url = null;
            // Types 3, 5 and 6 build an address from the table id, order id or order number; type
            // 4 runs a script in the current page; any other type loads nothing.
            if ("3".equals(strArray[3])) {
                url = WelneviaUrlHelper.getDigitalMsgTableUrl() + "?tableId=" + strArray[2] + "&orderId=" + strArray[0];
            } else if ("4".equals(strArray[3])) {
                url = "javascript:partialRefresh()";
            } else if ("5".equals(strArray[3])) {
                url = WelneviaUrlHelper.getDigitalMsgConfirmOrderUrl() + "?type=20&orderNo=" + strArray[1];
            } else if ("6".equals(strArray[3])) {
                url = WelneviaUrlHelper.getDigitalMsgConfirmOrderUrl() + "?type=21&orderNo=" + strArray[1];
            }
            if (url != null) {
                final String target = url;
                // The load is posted to the UI thread because bridge calls may arrive on another
                // thread, and the WebView must be touched on the main one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl(target);
                    }
                });
            }
        } else {
            super.jsCallBack(strArray, intArray, boolArray, type);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
