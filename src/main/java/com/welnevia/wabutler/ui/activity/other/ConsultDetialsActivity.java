/*
 * Shows a web page whose title and URL arrive as intent extras, in a zoomable WebView with
 * JavaScript enabled. When the stored web-cache preference equals "1", both interception callbacks
 * pass resource URLs to getWebResourceResponse. That method serves .js, .css, .jpg and .png files
 * from the local asset folder when a copy exists. Otherwise it starts a background download on the
 * shared thread pool so that a later load can use the saved copy. Until then the request falls
 * through to the WebView's normal network loading, and a load error replaces the page with a text
 * view.
 */
package com.welnevia.wabutler.ui.activity.other;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.SelfHandleException;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.common.util.download.RESFileDownloader;
import com.welnevia.wabutler.common.util.manager.ThreadPoolManager;
import com.welnevia.wabutler.view.NavigationBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ConsultDetialsActivity extends BaseActivity {

	private NavigationBar navigationBarView;
	private WebView webView;
	private TextView surf_tv;
	/**
	 * Holds the most recently started downloader; each background download task overwrites it from
	 * a pool thread.
	 */
	private RESFileDownloader mDownloader;
	private UserSharePrefence usp;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_information_detials);
		initView();
		setListener();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		usp = new UserSharePrefence(this);
		String title = this.getIntent().getStringExtra("title");
		String url = this.getIntent().getStringExtra("url");
		navigationBarView = (NavigationBar) findViewById(R.id.surf_internet_NavigationBarView);
		navigationBarView.getTitle().setText(title);
		surf_tv = (TextView) findViewById(R.id.surf_tv);

		webView = (WebView) findViewById(R.id.surf_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true); // 设置支持缩放
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
		settings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
		webView.setWebViewClient(new WebViewClientEx());
		//长按不显示弹窗
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		webView.loadUrl(url);
	}
	
	private void setListener() {

		// The left area of the navigation bar finishes the activity; the WebView's own back
		// history is not consulted.
		navigationBarView.getLeftLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * 加载本地资源文件
	 * url为H5中的http 资源地址
	 *
	 * 如果本地不存在则下载该url资源
	 */
	private WebResourceResponse getWebResourceResponse(final String url) {
		// Only URLs containing .js, .css, .jpg or .png count as cacheable dependencies; ".json"
		// and ".jsp" are excluded first because they also contain ".js".
		if(!TextUtils.isEmpty(url) && !url.contains(".json") && !url.contains(".jsp") &&
				(url.contains(".js") ||url.contains(".css")||url.contains(".jpg")||url.contains(".png"))){//如果是添加了这些后缀名的就视为一些依赖
			// The branch order below decides the MIME type: a URL such as "img.png?v=a.js"
			// contains ".js" and is served as JavaScript. If opening the file throws, the
			// exception is printed and the method falls through to return null, so the network is
			// used and no download is started.
			if (Utils.isFileExist(Utils.getFilenameFromURL(url))){
				if (url.contains(".js")){
					try {
						WebResourceResponse webResourceResponse = new WebResourceResponse("application/x-javascript", "utf-8",new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
						return webResourceResponse;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else if (url.contains(".css")){
					try {
						WebResourceResponse webResourceResponse = new WebResourceResponse("text/css", "utf-8",new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
						return webResourceResponse;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else if (url.contains(".jpg")){
					try {
						WebResourceResponse webResourceResponse = new WebResourceResponse("image/jpeg", "utf-8",new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
						return webResourceResponse;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else if (url.contains(".png")){
					try {
						WebResourceResponse webResourceResponse = new WebResourceResponse("png", "utf-8",new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
						return webResourceResponse;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else {
				// With no copy yet, the download runs on a pool thread and this call still returns
				// null, so the current page fetches the resource from the network while the file
				// is being saved.
				ThreadPoolManager.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						try {
							RESFileDownloader downloader = new RESFileDownloader(ConsultDetialsActivity.this, url,Constant.ASSETS_FILE);
							mDownloader = downloader;
							downloader.setPause(false);
							//开始下载资源
							int result = downloader.download(null);
							// Only a positive result from download records the file name in
							// localFilesList.txt; any other result leaves it unrecorded.
							if (result > 0){
								try {
									Utils.savaFileToASSETS("localFilesList.txt", Utils.getFilenameFromURL(url));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (SelfHandleException e) {
							e.printStackTrace();
							//捕获到不正确的资源下载途径的异常，如资源地址错误，权限错误等等，需要删除此失败的文件。避免出现残留文件
							Utils.deleteFile(new File(Constant.ASSETS_FILE + Utils.getFilenameFromURL(url)));
						} catch (IOException e) {
							e.printStackTrace();
							//捕获到由于下载资源没有网络或者断网产生的异常，需要删除此失败的文件。避免出现残留文件
							Utils.deleteFile(new File(Constant.ASSETS_FILE + Utils.getFilenameFromURL(url)));
						} catch (InterruptedException e) {
							//捕获到由于下载资源线程中断产生的异常，需要删除此失败的文件。避免出现残留文件
							e.printStackTrace();
							Utils.deleteFile(new File(Constant.ASSETS_FILE + Utils.getFilenameFromURL(url)));
						}
					}
				});
			}

		}
		// Null tells the WebView to load the resource itself; this is returned for non-matching
		// URLs, for missing files, and after a failed open.
		return null;
	}

	private class WebViewClientEx extends WebViewClient {

		/**
		 * 拦截web资源
		 * 老版本 部分api
		 */
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
			// Caching is opt-in: only the exact string "1" enables it, and a null usp or any other
			// value leaves loading to the default client.
			if (usp != null && "1".equals(usp.getUseWebCache())){
				WebResourceResponse webResourceResponse = getWebResourceResponse(url);
				if (webResourceResponse != null){
					return webResourceResponse;
				}else {
					return super.shouldInterceptRequest(view, url);
				}
			}else {
				return super.shouldInterceptRequest(view, url);
			}

		}
		/**
		 * 新版api
		 */
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
			// WebResourceRequest exists only from API 21, hence the version check next to the same
			// cache-preference test the string overload uses.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && usp != null && "1".equals(usp.getUseWebCache())){
				String url = request.getUrl().toString();

				WebResourceResponse webResourceResponse = getWebResourceResponse(url);
				if (webResourceResponse != null){
					return webResourceResponse;
				}else {
					return super.shouldInterceptRequest(view, request);
				}
			}else {
				return super.shouldInterceptRequest(view, request);
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Nothing here restores the WebView, so the activity stays on the error text until it
			// is closed.
			surf_tv.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation, including links to other hosts, loads into this same WebView;
			// returning true keeps the system from handing the URL to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书错误时取消加载
			super.onReceivedSslError(view, handler, error);
		}

	}

}
