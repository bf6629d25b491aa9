/*
 * Shows a web page with no title bar and no dialogs, clearing the background of every layer from
 * the window down to the inner WebView so the screen underneath shows through.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.digitalmenu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.CustomWebActivity;

/**
 * 透明网页窗口（jsObj.openWindowWithTransparent）：不显示标题栏，网页背景透明，
 * 下面的页面透过网页可见（主题在清单中设为透明）。
 */
public class CustomActivity extends CustomWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView.getNavigationBar().setVisibility(View.GONE);
        mWebView.setCanDialog(false);
        // Each layer paints its own background: the window, the layout's parent, the wrapper view
        // and the inner WebView. If any one stays opaque, it hides the activity below.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((View) findViewById(R.id.custom_ll).getParent()).setBackgroundColor(Color.TRANSPARENT);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getWebView().setBackgroundColor(Color.TRANSPARENT);
    }
}
