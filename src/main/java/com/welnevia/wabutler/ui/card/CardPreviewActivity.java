/*
 * Shows the web page named by the "buyCardUrl" intent extra in a WebView with JavaScript enabled.
 * A loading dialog covers the screen until the first page finishes, and the navigation bar's left
 * button closes the activity.
 */
package com.welnevia.wabutler.ui.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

public class CardPreviewActivity extends Activity {

	private DBUtils dbUtils;
	private Dialog dl;
	private String url;
	private WebView webView;

	private NavigationBarView navView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_preview);

		dbUtils = new DBUtils(this);
		dl = Utils.createLoadingDialog(this);

		url = getIntent().getStringExtra("buyCardUrl");

		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {

		navView = (NavigationBarView) findViewById(R.id.card_preview_web_NavigationBarView);
		webView = (WebView) findViewById(R.id.card_preview_webview);

		navView.getEditBtn().setVisibility(View.GONE);
		navView.getLeftBtn().setOnClickListener(listener);

		webView.getSettings().setJavaScriptEnabled(true);
		// Returning true after loadUrl keeps followed links inside this WebView instead of handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// Each finished page dismisses the dialog, but it is shown only once, before the
				// first load, so later in-page navigations show no loading dialog.
				dl.dismiss();
				super.onPageFinished(view, url);
			}
		});

		
		// The isShowing check avoids calling show on a dialog that is already visible.
		if (!dl.isShowing()) {
			dl.show();
		}
		webView.loadUrl(url);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};
}
