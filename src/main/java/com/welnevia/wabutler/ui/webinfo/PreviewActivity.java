/*
 * Shows the shop's preview page in a WebView and lets the user publish the site. The page address
 * is the static UpdateWebActivity.previewUrl, and a loading dialog covers the view until a page
 * finishes. The publish button sends an Apppublish request built from the stored user and token.
 * Its reply message is always toasted, and only a code of 0 saves the new token and closes the
 * screen.
 */
package com.welnevia.wabutler.ui.webinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.Apppublish;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

public class PreviewActivity extends Activity {
	private NavigationBarView navView;
	private WebView webView;
	private DBUtils dbUtils;
	private Dialog dl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		dbUtils = new DBUtils(this);
		// The dialog is created before initViews, which shows it and whose WebViewClient dismisses
		// it.
		dl = Utils.createLoadingDialog(this);
		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		navView = (NavigationBarView) findViewById(R.id.preview_web_NavigationBarView);
		webView = (WebView) findViewById(R.id.preview_webview);

		navView.getEditBtn().setVisibility(View.VISIBLE);
		navView.getEditBtn().setText("发布");
		navView.getEditBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				releaseSite();
			}
		});
		navView.getLeftBtn().setOnClickListener(listener);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView rather than handing the address to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every page the view finishes, including followed links, so each load
				// ends with the dialog hidden.
				dl.dismiss();
				super.onPageFinished(view, url);
			}
		});
		// Guarded so a dialog already on screen is not shown a second time.
		if (!dl.isShowing()) {
			dl.show();
		}
		webView.loadUrl(UpdateWebActivity.previewUrl);
		Log.d("zhyw", "====="+UpdateWebActivity.previewUrl);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/** HttpRest holds its callback weakly, so the screen keeps it until the answer arrives. */
	private HttpRest.HttpClientCallback publishCallback;

	protected void releaseSite(){
		// Final so the reply callback can save the new token through it.
		final UserSharePrefence sharePrefence = new UserSharePrefence(this);
		// The user record is reread on each publish, taking the current shop id and credentials.
		UserInfo userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		Apppublish apppublish = new Apppublish(
				userInfo.getUser_shop_id(), userInfo.getWaye_account(),
				userInfo.getWaye_pw(), sharePrefence.getWaYeToken(),sharePrefence.getUserId());
		HttpRest.httpRequest(apppublish, publishCallback = new HttpRest.HttpClientCallback() {
			@Override
			public void callback(HttpParam param) {
				if(param instanceof Apppublish){
					Apppublish.Response response=(Apppublish.Response) param.getResponse();
					Utils.ShowToast(PreviewActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
					// On a nonzero code the screen stays open and the old token is kept.
					if(response.getCode()==0){
						sharePrefence.setWaYeToken(response.getCsrfToken());
						finish();
					}
				}
			}
		});
	}
}
