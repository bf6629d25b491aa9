/*
 * Shows a web page in a WebView under a navigation bar, taking the address and the bar title from
 * the launching intent's "url" and "title" extras. onCreate builds the views and wires the bar's
 * left button. It then hides the bar when the caller passes false for KEY_SHOW_NAVIGATION_BAR. The
 * nested WebViewClientEx keeps link navigation inside this WebView. It brings the bar back on a
 * load error, an SSL error or a payment-result page, so the user can still leave. On a load error
 * it also swaps the WebView for the fallback text view.
 */
package com.welnevia.wabutler.ui.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.view.NavigationBarView;

public class InformationDetialsActivity extends Activity {
	public static final String TAG = "SurfInternetActivity";
	private WebView webView;
	private TextView surf_tv;
	private NavigationBarView navigationBarView;
	/**
	 * The bar is hidden only when this extra is present and false; a missing extra reads as true.
	 */
	public static final String KEY_SHOW_NAVIGATION_BAR = "show_navigation_bar";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_browse);
		// initView must run first because it assigns navigationBarView, which setListener and the
		// visibility check below both use.
		initView();
		setListener();

		Intent intent = getIntent();
		if (intent != null) {
				if (!intent.getBooleanExtra(KEY_SHOW_NAVIGATION_BAR, true)) {
					navigationBarView.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		String title = getIntent().getStringExtra("title");
		String url = getIntent().getStringExtra("url");

		navigationBarView = (NavigationBarView) findViewById(R.id.surf_internet_NavigationBarView);
		navigationBarView.setTitle(title);
		surf_tv = (TextView) findViewById(R.id.surf_tv);
		webView = (WebView) findViewById(R.id.surf_webview);

		try {
			// Any exception while changing these settings is caught, so the page still loads with
			// the WebView's default settings.
			final WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
		} catch (Exception e) {
		}

		webView.setWebViewClient(new WebViewClientEx());
		webView.loadUrl(url);
	}

	private void setListener() {
		navigationBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both this button and the system back key report RESULT_OK, so the caller sees
				// the same result either way.
				setResult(RESULT_OK);
				webView.destroy();
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	private class WebViewClientEx extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.d(TAG, "onReceivedError:" + failingUrl);
			if (navigationBarView.getVisibility() == View.GONE) {
				navigationBarView.setVisibility(View.VISIBLE);
			}
			// The fallback text replaces the WebView, and no code in this class makes the WebView
			// visible again.
			surf_tv.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL containing the payment-result page name shows the bar again. Every URL is then
			// loaded here and true is returned, so navigation stays in this WebView instead of
			// going to another app.
			if (url.contains("page_pay_result.html")) {
				if (navigationBarView.getVisibility() == View.GONE) {
					navigationBarView.setVisibility(View.VISIBLE);
				}
			}

			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The base WebViewClient cancels the load on an SSL error; this override only adds
			// showing the bar again.
			super.onReceivedSslError(view, handler, error);
			if (navigationBarView.getVisibility() == View.GONE) {
				navigationBarView.setVisibility(View.VISIBLE);
			}
		}

	}
}
