/*
 * Wraps a WebView with a title bar and a pull-to-refresh SwipeLayout in one view. The constructor
 * inflates the layout, and initWebview sets up the page: JavaScript and DOM storage on, a user
 * agent ending in the app's version, a JavaScript bridge named "jsObj", and its own clients.
 * MenuWebViewClient keeps every link inside this view and copies page titles to the bar. When the
 * stored web-cache setting is "1", it answers script, style and image requests from local files
 * through getWebResourceResponse, downloading missing ones in the background. MenuChromeClient
 * drives the refresh spinner from loading progress, and a pull gesture reloads the page.
 */
package com.welnevia.wabutler.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.SelfHandleException;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.common.util.download.RESFileDownloader;
import com.welnevia.wabutler.ui.activity.main_funtion.vip_manager.CustomWebActivity;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 暂时无用
 * 加载其他网址进行展示
 */
@Deprecated
public class BaseWebView extends LinearLayout implements
		SwipeLayout.CanChildScrollUpCallback, SwipeRefreshLayout.OnRefreshListener {

	private WebView mWebView;
	/**
	 * Used to start activities and, in closeWebBrowser, cast to Activity, so that call needs an
	 * Activity context.
	 */
	private Context mContext;
	private RelativeLayout titleLayout;
	private ImageView backLayout;
	private RelativeLayout settingLayout;
	private TextView titleTV;
	private SwipeLayout refrestLayout;
	/**
	 * Set through setWebViewCanrefresh; when false, loading progress no longer turns the spinner
	 * on.
	 */
	private boolean canRefresh = true;
	private Button editBtn;
	/**
	 * Holds the most recently started downloader; each missing file replaces it.
	 */
	private RESFileDownloader mDownloader;
	//基本配置
	private UserSharePrefence usp;

	public BaseWebView(Context context) {
		this(context, null);
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated with this view as parent and attached, so the views found below are children of
		// this LinearLayout.
		View baseView = layoutInflater.inflate(R.layout.layout_basewb, this, true);
		titleLayout = (RelativeLayout) baseView.findViewById(R.id.webbase_layout);
		mWebView = (WebView) baseView.findViewById(R.id.webbase_webview);
		backLayout = (ImageView)baseView.findViewById(R.id.webbase_left_iv);
		settingLayout = (RelativeLayout)baseView.findViewById(R.id.webbase_right);
		titleTV = (TextView)baseView.findViewById(R.id.webbase_title);
		editBtn = (Button) baseView.findViewById(R.id.webbase_btn);
		refrestLayout = (SwipeLayout)baseView.findViewById(R.id.webbase_refreshlayout);
		initWebview();
	}

	private void initWebview(){
		usp = new UserSharePrefence(mContext);
		refrestLayout.setOnRefreshListener(this);
		refrestLayout.setCanChildScrollUpCallback(this);
		//重新绘制weview设置
		WebSettings settings = mWebView.getSettings();  
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true); 
		settings.setNeedInitialFocus(false);
		settings.setSaveFormData(false);
		String ua = settings.getUserAgentString();
		// Pages bypass the HTTP cache; scripts, styles and images are reused instead through the
		// local files of getWebResourceResponse.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
		// Appending to the stock user agent keeps the WebView's own string and adds the app's name
		// and version name.
		settings.setUserAgentString(ua+" WaButler_Android/"+Utils.getAppVersionName(mContext));
		requestFocus();
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Returning true consumes every long press, so the WebView's default long-press handling
		// does not run.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mWebView.setWebViewClient(new MenuWebViewClient());
		mWebView.setWebChromeClient(new MenuChromeClient());
		//调用Javascript方法
		mWebView.addJavascriptInterface(getHtmlObject(), "jsObj");
	}
	
	private Object getHtmlObject(){
		Object insertObj = new Object() {
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void openNewWindow(String subUrl) {
				//JS方法
				if(!TextUtils.isEmpty(subUrl)){
					//加载网页
					Intent i = new Intent(mContext, CustomWebActivity.class);
					// NEW_TASK lets startActivity work even when mContext is not an Activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// subUrl is relative and is appended to Constant.WEB_URL, while
					// openNewWindowWithFullUrl below passes its argument unchanged.
					i.putExtra("url", Constant.WEB_URL+subUrl);
					mContext.startActivity(i);
				}else{
					Utils.ShowToast(mContext, "url为空", Toast.LENGTH_SHORT);
				}
			}
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void openNewWindowWithFullUrl(String full_url) {
				//JS方法
				if(!TextUtils.isEmpty(full_url)){
					//加载网页
					Intent i = new Intent(mContext, CustomWebActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("url", full_url);
					mContext.startActivity(i);
				}else{
					Utils.ShowToast(mContext, "url为空", Toast.LENGTH_SHORT);
				}
			}
			
			// Finishes the hosting activity; the cast throws ClassCastException if mContext is not
			// an Activity.
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void closeWebBrowser() {
				//JS方法
			   ((Activity)mContext).finish();
			}
			
		};
		return insertObj;
	}
	
	public WebView getWebView(){
		return mWebView;
	}
	
	public ImageView getBackLayout(){
		return backLayout;
	}
	public RelativeLayout getSettingMenuLayout(){
		return settingLayout;
	}
	
	public Button getEditBtn(){
		return editBtn;
	}
	
	public TextView getTitleTV(){
		return titleTV;
	}
	public RelativeLayout getTitleLayout(){
		return titleLayout;
	}
	
	public SwipeLayout getSwipeLayout(){
		return refrestLayout;
	}
	
	/**
	 * Also enables or disables the swipe layout, so pulling down does nothing when false.
	 */
	public void setWebViewCanrefresh(boolean canRefresh){
	   this.canRefresh=canRefresh;
	   refrestLayout.setEnabled(canRefresh);
	}
	
	/**
	 * The swipe gesture starts a refresh only when the page is scrolled to its top; any scrollY
	 * above 0 lets the WebView scroll instead.
	 */
	@Override
	public boolean canSwipeRefreshChildScrollUp() {
		return mWebView.getScrollY()>0;
	}
	/**
	 * 刷新WebView
	 */
	@Override
	public void onRefresh() {
		mWebView.reload();
	}

	private class MenuWebViewClient extends WebViewClient {

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
			// String-based overload; a null from the local lookup falls back to the normal network
			// load.
			if (usp != null && "1".equals(usp.getUseWebCache())) {
				WebResourceResponse response = getWebResourceResponse(url);
				if (response != null) {
					return response;
				}
			}
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
			// Request-based overload from API 21; the version check guards getUrl, and the lookup
			// is the same as in the overload above.
			if (Build.VERSION.SDK_INT >= 21 && usp!=null && "1".equals(usp.getUseWebCache())) {
				String url = request.getUrl().toString();
				WebResourceResponse response = getWebResourceResponse(url);
				if(response!=null){
					return response;
				}
			}
			return super.shouldInterceptRequest(view, request);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// A title containing "/" is skipped, so the bar keeps its previous text; an empty
			// title clears the bar.
			if(!TextUtils.isEmpty(view.getTitle())){
				//判断标题title中是否包含有“ / ”来判断是否显示
				 if(!view.getTitle().contains("/")){
					 titleTV.setText(view.getTitle());
				 }
			}else{
				titleTV.setText("");
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every non-tel URL is loaded in this same view after cookies are set; returning true
			// for all URLs means tel: links are consumed without any load.
			if (!url.startsWith("tel:")) {
				Utils.setCookies(mContext);
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
  	        // Any certificate error cancels that load.
  	        handler.cancel();
		}
	}
	
	private class MenuChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Same title rule as onPageFinished, so the bar updates as soon as the title arrives.
			if(!TextUtils.isEmpty(view.getTitle())){
				if(!view.getTitle().contains("/")){
					titleTV.setText(view.getTitle());
				}
			}else{
				titleTV.setText("");
			}
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 80 percent the spinner is shown unless it is already spinning or refresh is
			// disabled; from 80 on it is hidden, e.g. progress 50 shows it and 85 hides it.
			if (newProgress < 80) {
				if (!refrestLayout.isRefreshing() && canRefresh) {
					refrestLayout.setRefreshing(true);
				}
			} else {
				refrestLayout.setRefreshing(false);
			}
		}
	}
	
	
	//获取本地缓存的网页
	private WebResourceResponse getWebResourceResponse(final String url){
		WebResourceResponse response=null;
		// ".json" and ".jsp" are excluded first because both contain ".js"; "data.json" would
		// otherwise be served as a local script.
		if(!TextUtils.isEmpty(url) && !url.contains(".json") && !url.contains(".jsp")){
			// Only URLs containing .js, .css, .jpg or .png are candidates, and the first match in
			// that order picks the MIME type.
			if(url.contains(".js") || url.contains(".css") || url.contains(".jpg") || url.contains(".png")){
				// A file present under the name taken from the URL is streamed from
				// Constant.ASSETS_FILE; an IOException is printed and leaves response null, so the
				// network is used.
				if(Utils.isFileExist(Utils.getFilenameFromURL(url))){
					if(url.contains(".js")){
						//读取本地缓存的js文件并替换
						try {
							response = new WebResourceResponse("application/x-javascript", "utf-8", new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else if(url.contains(".css")){
						try {
							response = new WebResourceResponse("text/css", "utf-8", new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else if(url.contains(".jpg")){
						try {
							response = new WebResourceResponse("image/jpeg", "utf-8", new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else if(url.contains(".png")){
						try {
							response = new WebResourceResponse("png", "utf-8", new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}else{
					//执行线程下载到对应的文件夹
					new Thread(){  
				            // A missing file is fetched on a new thread while this request returns
				            // null and loads from the network; the local copy serves later
				            // requests.
				            public void run() {  
				            	try {
					            	RESFileDownloader downloader = new RESFileDownloader(mContext, url, Constant.ASSETS_FILE);
					            	mDownloader = downloader;
		    			        	downloader.setPause(false);
				            		int respcode = downloader.download(null);
				            		// A positive result counts as a finished download, and the
				            		// file name is then recorded in localFilesList.txt; download
				            		// failures are only printed.
				            		if(respcode>0){
				            			try {
									    	//罗列下载文件的列表
											Utils.savaFileToASSETS("localFilesList.txt", Utils.getFilenameFromURL(url));
										} catch (Exception e) {
											e.printStackTrace();
										}
				            		}
				            	} catch (SelfHandleException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
				            }
					}.start();  
				}
			}
		}
		// Null whenever no local file was served, which both callers treat as a normal load.
		return response;
	}
}
