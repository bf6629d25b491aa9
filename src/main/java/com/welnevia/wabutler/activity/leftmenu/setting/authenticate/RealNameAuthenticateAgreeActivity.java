/*
 * Static text page: fills the shared realname_text layout with the agreement title and text, and
 * closes when the back button is pressed. Nothing is loaded or returned.
 */
package com.welnevia.wabutler.activity.leftmenu.setting.authenticate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.NavigationBarView;

/**
 * 认证协议（注册页的协议链接也打开本页）
 */
@Deprecated
public class RealNameAuthenticateAgreeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as RealNameAuthenticateNoticeActivity; only the two string resources differ.
        setContentView(R.layout.activity_realname_text);
        NavigationBarView titleBar = (NavigationBarView) findViewById(R.id.realname_text_title);
        TextView contentTV = (TextView) findViewById(R.id.realname_text_tv);
        titleBar.getTitle().setText(R.string.realname_agree_title);
        // The left button only finishes this activity; no result is set.
        titleBar.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentTV.setText(R.string.realname_agree_content);
    }
}
