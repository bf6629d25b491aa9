/*
 * Hosts a CusWebView that shows the help pages and lets page script ask the app to dial a number.
 * The back key and the left title area step back through web history, and finish only when no
 * history is left; the right button always finishes. A dial request opens a confirm dialog when
 * CALL_PHONE is held. Otherwise it stores the number in telephone and requests the permission, and
 * onRequestPermissionsResult dials the stored number once the permission is granted. onDestroy
 * detaches and destroys the inner WebView.
 */
package com.welnevia.wabutler.ui.activity.left_funtion;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.CusWebView;

public class HelpActivity extends BaseActivity implements View.OnClickListener, CusWebView.WebviewCallbackListener {

	private CusWebView mWebView;
	private LinearLayout layoutLL;
	/**
	 * The base address comes from the wabutler.server system property, with a built-in default,
	 * and index.html is appended to it.
	 */
	private String HELP_URL = System.getProperty("wabutler.server", "http://www.helpcenter.example/") + "index.html";
	/**
	 * Holds the number stored while CALL_PHONE is being requested; jsCallBack resets it to empty
	 * on each dial request before deciding.
	 */
	private String telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custombrowse);
		initViews();
	}

	private void initViews() {
		LinearLayout.LayoutParams LayoutParamsFl = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutLL = (LinearLayout) findViewById(R.id.custom_ll);
		/**
		 * 初始化WebView并设置
		 */
		mWebView = new CusWebView(this);
		mWebView.setLayoutParams(LayoutParamsFl);
		layoutLL.addView(mWebView, LayoutParamsFl);
		mWebView.setWebviewCallbackListener(this);
		mWebView.getTitleTV().setText("帮助中心");
		mWebView.setTitleEnable(false);
		mWebView.getRightBtn().setVisibility(View.VISIBLE);
		mWebView.getRightBtn().setText("关闭");
		mWebView.getRightBtn().setOnClickListener(this);
		mWebView.getLeftLayout().setOnClickListener(this);
		mWebView.getWebView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning true marks the back key-down as handled in both branches; other keys
				// and the key-up return false and go to default handling.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
					if (mWebView.getWebView().canGoBack()) {
						mWebView.getWebView().goBack();
					} else {
						finish();
					}
					return true;
				}
				return false;
			}
		});
		mWebView.loadUrl(HELP_URL);
	}

	@Override
	public void jsCallBack(final String[] argsStr, int[] argsInt, boolean[] argsBoolean, String msg) {
		// Only the commonCallPhoneNum message is handled; argsStr[0] carries the number, and null
		// args or an empty first entry produce an error toast.
		if ("commonCallPhoneNum".equals(msg)) {
			if (argsStr != null && !TextUtils.isEmpty(argsStr[0])) {
				telephone = "";
				// Request code 0 here must match the case in onRequestPermissionsResult, which
				// reads the number back from telephone.
				if (ContextCompat.checkSelfPermission(HelpActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {//未获得授权
					telephone = argsStr[0];
					ActivityCompat.requestPermissions(HelpActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 0);
				} else {//已获得授权
					Utils.createContactDialog(HelpActivity.this, argsStr[0], new Utils.DialogCallback() {
						@Override
						public void sure() {
							try {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + argsStr[0]));
								startActivity(intent);
							} catch (SecurityException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void cancel() {

						}
					});
				}
			} else {
				Utils.ShowToast(HelpActivity.this, "获取电话号码失败", Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.nav_left_rl:
				if (mWebView.getWebView().canGoBack()) {
					mWebView.getWebView().goBack();
				} else {
					finish();
				}
				break;
			case R.id.nav_right_btn:
				finish();
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 0:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意授权
					// An empty telephone means there is no stored number, so the grant causes no
					// call.
					if(!TextUtils.isEmpty(telephone)) {
						try {
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + telephone));
							startActivity(intent);
						} catch (SecurityException e) {
							e.printStackTrace();
						}
					}
				} else {//用户拒绝授权
					Utils.ShowToast(HelpActivity.this, "授权被拒", Toast.LENGTH_SHORT);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null && mWebView.getDialog() != null) {
			mWebView.getDialog().dismiss();
		}
		if (mWebView != null && mWebView.getCountDownTimer() != null) {
			mWebView.getCountDownTimer().onFinish();
		}
		if (mWebView != null && mWebView.getWebView() != null) {
			// The inner WebView is removed from its parent before destroy, and JavaScript is
			// switched off and history cleared first.
			ViewParent parent = mWebView.getWebView().getParent();
			if (parent != null)
				((ViewGroup) parent).removeView(mWebView.getWebView());
			mWebView.getWebView().getSettings().setJavaScriptEnabled(false);
			mWebView.getWebView().clearHistory();
			mWebView.getWebView().removeAllViews();
			mWebView.getWebView().destroy();
		}
	}

}
