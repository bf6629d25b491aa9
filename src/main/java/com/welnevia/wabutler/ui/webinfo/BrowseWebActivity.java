/*
 * Shows the shop's public site in a WebView and offers a share button. On creation it loads the
 * cached static publicsite_url at once, with a loading dialog, and it always requests a fresh URL
 * as well. The callback stores the token, site id, preview URL and site image. It reloads the page
 * only when the cached URL was empty or the returned URL differs. publicsite_url is static and
 * shared with AlbumFragment, which may fill it before this screen opens.
 */
package com.welnevia.wabutler.ui.webinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.api.HttpParam;
import com.welnevia.wabutler.common.api.HttpRest;
import com.welnevia.wabutler.common.api.PublicShopUrlGet;
import com.welnevia.wabutler.common.attr.UserInfo;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.database.DBUtils;
import com.welnevia.wabutler.view.NavigationBarView;

/**
 * 浏览网站界面
 */
public class BrowseWebActivity extends Activity implements HttpRest.HttpClientCallback {
	private WebView webView;
	private NavigationBarView navView;
	/**
	 * Static, so it outlives this activity; either this class's callback or AlbumFragment fills
	 * it.
	 */
	public static String publicsite_url;
	public static String siteImage;
	private DBUtils dbUtils;
	private UserSharePrefence sharePrefence;
	private Dialog dl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browseweb);
		sharePrefence = new UserSharePrefence(this);
		dbUtils = new DBUtils(this);
		dl=Utils.createLoadingDialog(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy so the page's resources are released
		// along with the activity.
		webView.destroy();
		super.onDestroy();
	}

	
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		navView = (NavigationBarView) findViewById(R.id.browse_web_NavigationBarView);
		webView = (WebView) findViewById(R.id.browse_webview);
		navView.getEditBtn().setVisibility(View.VISIBLE);
		navView.setEditText("分享");
		navView.getEditBtn().setOnClickListener(shareListener);
		navView.getLeftBtn().setOnClickListener(listener);
		// 启用JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置使用webView时的视图界面
		webView.setWebViewClient(new WebViewClient() {
			// 使用webView打开链接
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView; returning true tells it the app has handled the
				// URL.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dl.dismiss();
				super.onPageFinished(view, url);
			}
		});
		Log.i("", "publicsite_url--" + publicsite_url);
		// With no cached URL no dialog is shown, and the page appears later when the callback
		// loads it.
		if (!TextUtils.isEmpty(publicsite_url)) {
			if(!dl.isShowing()){
				dl.show();
			}
			webView.loadUrl(publicsite_url);
		}

		// Assumes the local database holds a record for the stored user id; otherwise the calls
		// below throw.
		UserInfo userInfo = dbUtils.queryUser(sharePrefence.getUserId());
		PublicShopUrlGet publicShopUrlGet = new PublicShopUrlGet(
				sharePrefence.getUserId(), userInfo.getWaye_account(),
				userInfo.getWaye_pw(), sharePrefence.getWaYeToken());
		HttpRest.httpRequest(publicShopUrlGet, this);
	}

	/**
	 * 点击效应
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BrowseWebActivity.this.finish();
		}
	};
	/**
	 * 网站分享
	 */
	private View.OnClickListener shareListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(TextUtils.isEmpty(publicsite_url)){
				Utils.ShowToast(BrowseWebActivity.this,"未取得分享内容",0);
			}else{
				Intent sharedIntent = new Intent(Intent.ACTION_SEND);
				sharedIntent.setType("text/plain");
				sharedIntent.putExtra(Intent.EXTRA_SUBJECT,
						"分享");
				sharedIntent.putExtra(Intent.EXTRA_TEXT,publicsite_url);
				// A new-task flag lets the chooser start the receiving app in its own task.
				sharedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				startActivity(Intent.createChooser(sharedIntent, BrowseWebActivity.this.getTitle()));
			}
		}
	};
	@Override
	public void callback(HttpParam param) {
		if (param instanceof PublicShopUrlGet) {
			PublicShopUrlGet.Response response = (PublicShopUrlGet.Response) param
					.getResponse();
			Utils.ShowToast(this,response.getMsg(),Toast.LENGTH_SHORT);
			if (response.getCode() == 0) {
				sharePrefence.setPublicSiteId(response.getPublicSiteId());
				sharePrefence.setWaYeToken(response.getCsrfToken());
				UpdateWebActivity.previewUrl = response.getPreviewUrl();
				siteImage=response.getSiteImage();
				if (TextUtils.isEmpty(publicsite_url)) {
					publicsite_url=response.getPublicsite_url();
					webView.loadUrl(response.getPublicsite_url());
				}else{
					if(!TextUtils.isEmpty(response.getPublicsite_url())&&!publicsite_url.equals(response.getPublicsite_url())){
						publicsite_url=response.getPublicsite_url();
						webView.loadUrl(response.getPublicsite_url());
					}
				}
			}
		}
		
	}
}
