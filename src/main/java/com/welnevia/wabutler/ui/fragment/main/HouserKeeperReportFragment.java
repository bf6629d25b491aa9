/*
 * Shows the housekeeper report web page inside a CusWebView and connects it to native behaviour.
 * initViews sets up a chrome client and a view client. The chrome client tracks load progress,
 * error page titles and a 20-second load timeout. The view client serves cached static files,
 * keeps same-host links in the WebView and opens other hosts in outside apps. The page calls back
 * through jsCallBack to turn pull-to-refresh on or off, or to place a phone call. The shared
 * isReceivedError flag and the cdt timer decide whether the page or the empty text view is shown.
 */
package com.welnevia.wabutler.ui.fragment.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.constant.WelneviaUrlHelper;
import com.welnevia.wabutler.common.service.DigitalMenuService;
import com.welnevia.wabutler.common.util.SelfHandleException;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.common.util.download.RESFileDownloader;
import com.welnevia.wabutler.common.util.manager.ThreadPoolManager;
import com.welnevia.wabutler.view.CusWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Implements both listener interfaces so that CusWebView script callbacks and WebView key events
 * both arrive in this fragment.
 */
public class HouserKeeperReportFragment extends Fragment implements CusWebView.WebviewCallbackListener, View.OnKeyListener {
	private CusWebView mWebView;
	private Myhandler handler;
	private String telephone;
	/**
	 * Time of the first back press in milliseconds; 0 means no exit is pending.
	 */
	private long log_out_time = 0;
	/**
	 * Set only by onHiddenChanged. It is dismissed and nulled when progress reaches 100 or when
	 * the timeout fires, so null means no dialog is showing.
	 */
	private Dialog holidingDialog;
	private UserSharePrefence usp;
	/**
	 * Non-null only while a load is being timed; onProgressChanged and the timer's own onFinish
	 * both reset it to null.
	 */
	private CountDownTimer cdt;
	/**
	 * Static, so the value is shared by every instance; a nonzero value makes onHiddenChanged
	 * reload with that view flag instead of a plain reload.
	 */
	public static int viewflag;
	private boolean isReceivedError = false;
	/**
	 * Holds the most recently started downloader; it is assigned from a pool thread, not the UI
	 * thread.
	 */
	private RESFileDownloader mDownloader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because both cache intercepts and the back-key logout read and write
		// through it.
		usp = new UserSharePrefence(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_custombrowse1, container, false);
		initViews(view);
		return view;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initViews(View view) {
        mWebView = (CusWebView)view.findViewById(R.id.custom_webview);
        mWebView.getNavigationBar().setVisibility(View.GONE);
        mWebView.setCanRefresh(true);
        mWebView.setWebviewCallbackListener(this);
        mWebView.getWebView().setOnKeyListener(this);
        WebChromeClient wvcc = new MenuChromeClient();
        mWebView.getWebView().setWebChromeClient(wvcc);  
        WebViewClient wvc = new MenuWebViewClient();
        mWebView.getWebView().setWebViewClient(wvc);
        // On the card report title, the refresh runs a page script instead of a reload, so nothing
        // stops the spinner; message 3 clears it 500 ms later.
        mWebView.getSwipeLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				String title = ((TextView)HouserKeeperReportFragment.this.getActivity().findViewById(R.id.nav_title_tv)).getText().toString().trim();
				if("会员卡营业汇报".equals(title)){
					mWebView.loadUrl("javascript:cardreportRefresh()");
					handler.sendEmptyMessageDelayed(3, 500);
				}else{
					mWebView.getWebView().reload();
				}
			}
		});
        mWebView.loadUrl(WelneviaUrlHelper.getHouseKeeperReportUrl());
        // Bound to the main looper, so messages 1 to 3 always touch the views on the UI thread.
        handler = new Myhandler(this.getActivity().getMainLooper());
	}
	private class MenuChromeClient extends WebChromeClient{

		//当网页打不开时 标题会显示下面的 提示
		/*
		 * WebView打开网页 进行js跳转的时候 当接收到404时任务处理
		 */
		public void onReceivedTitle(android.webkit.WebView view, String title) {
			// Reads the WebView's current title rather than the title argument; lowercasing makes
			// the English checks case-insensitive.
			if(!TextUtils.isEmpty(view.getTitle())){
				if((view.getTitle().toLowerCase().contains("error") && view.getTitle().toLowerCase().contains("apache")) ||
						view.getTitle().toLowerCase().contains("系统发生错误") ||
						view.getTitle().toLowerCase().contains("网页无法打开") ||
						view.getTitle().toLowerCase().contains("502 bad gateway")||
						view.getTitle().toLowerCase().contains("object not found")){
					isReceivedError = true;
				}
			}
		};
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only a full load dismisses the loading dialog and turns refresh back on; a partial
			// load turns the spinner on only if swiping is enabled.
			if(newProgress == 100){
				if(holidingDialog!= null){
					holidingDialog.dismiss();
					holidingDialog = null;
					mWebView.setCanRefresh(true);
				}
				mWebView.getSwipeLayout().setRefreshing(false);
			}else {
				if(mWebView.getSwipeLayout().isEnabled() && 
						!mWebView.getSwipeLayout().isRefreshing()){
					mWebView.getSwipeLayout().setRefreshing(true);
				}
			}
			// Progress at or below 10 counts as the start of a new load, so an earlier failure
			// does not hide a later successful reload.
			if (newProgress <= 10) {
				isReceivedError = false;
			}
			if (newProgress == 100 && !isReceivedError) {
				mWebView.getSwipeLayout().setVisibility(View.VISIBLE);
				mWebView.getEmptyTV().setVisibility(View.GONE);
			}
			// 加载网页超时计时
			if (newProgress != 100 && cdt == null) {
				cdt = new CountDownTimer(20000, 1000) {
					@Override
					public void onTick(long arg0) {
					}
					@Override
					public void onFinish() {
						mWebView.getSwipeLayout().setVisibility(View.GONE);
						mWebView.getEmptyTV().setVisibility(View.VISIBLE);
						cdt = null;
						if(holidingDialog!= null){
							holidingDialog.dismiss();
							holidingDialog = null;
						}
					}
				};
				cdt.start();
			} else if (newProgress == 100 && cdt != null) {
				cdt.cancel();
				cdt = null;
			}
			// 加载网页错误
			if (isReceivedError) {
				mWebView.getSwipeLayout().setVisibility(View.GONE);
				mWebView.getEmptyTV().setVisibility(View.VISIBLE);
			}
		};
	}
	private class MenuWebViewClient extends WebViewClient{
			@Override
			public WebResourceResponse shouldInterceptRequest(
					WebView view, final String url) {
				// Cached files are used only when the web-cache preference is "1"; otherwise every
				// request goes to the network.
				if (usp != null
						&& "1".equals(usp.getUseWebCache())) {
					WebResourceResponse wrr = getWebResourceResponse(url);
					if (wrr != null) {
						return wrr;
					}
				}
				return super.shouldInterceptRequest(view, url);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(
					WebView view, final WebResourceRequest request) {
				// Repeats the API 21 check from the annotation before calling getUrl on the
				// request.
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && usp != null
						&& "1".equals(usp.getUseWebCache())) {
					String url = request.getUrl().toString();
					WebResourceResponse wrr = getWebResourceResponse(url);
					if (wrr != null) {
						return wrr;
					}
				}
				return super.shouldInterceptRequest(view, request);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: URLs return true without loading anything. Any other URL is compared by
				// host with Constant.WEB_URL: a different host goes to an ACTION_VIEW app (a
				// missing app is only logged), while the same host gets cookies set and then loads
				// in this view.
				if(!url.startsWith("tel:")){
					if(!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Constant.WEB_URL).getHost())){
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (android.content.ActivityNotFoundException e) {
							e.printStackTrace();
						}
						return true;
					}
					Utils.setCookies(HouserKeeperReportFragment.this.getActivity());
					view.loadUrl(url);
				}
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only raises the flag; onProgressChanged turns it into the empty view.
				isReceivedError = true;
			}
			@TargetApi(23)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
					WebResourceError error) {
				// Failed sub-resources such as images are ignored, so only a main-frame failure
				// blanks the page.
				if (!request.isForMainFrame()) {
					return;
				}
				onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs the page's reportChangeTab script after every finished page, including
				// reloads.
				mWebView.loadUrl("javascript:reportChangeTab()");
			}
			
			/**
			 * 证书校验失败时取消请求
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Any certificate error cancels the request, so the load stops there.
				handler.cancel();
			}
			
			/**
			 * 请求错误
			 */
			@TargetApi(23)
			@Override
			public void onReceivedHttpError(WebView view,
					WebResourceRequest request, WebResourceResponse errorResponse) {
			}
			
		};
		
	private class Myhandler extends Handler{
			public Myhandler(Looper mainLooper) {
				super(mainLooper);
			}

			@Override
			public void handleMessage(Message msg) {
					// 1 turns refresh on, 2 turns it off, 3 stops the spinner; other codes are
					// ignored.
					switch (msg.what) {
					case 1:
						mWebView.setCanRefresh(true);
						break;
					case 2:
						mWebView.setCanRefresh(false);
						break;
					case 3:
						mWebView.getSwipeLayout().setRefreshing(false);
						break;
					default:
						break;
					}
			}
		}
	@Override
	public void jsCallBack(final String[] datas, int[] dataNull, boolean[] arrfff, String url){
		// The url argument carries the callback name. setFreshEnable needs exactly one int, either
		// 1 or 2; any other value is ignored.
		if("setFreshEnable".equals(url) ){
			if(dataNull != null && dataNull.length ==1){
				if(dataNull[0] == 1)
					handler.sendEmptyMessage(1);
				else if(dataNull[0] == 2)
					handler.sendEmptyMessage(2);
			}
		}else if("commonCallPhoneNum".equals(url)){
			if(datas != null && !TextUtils.isEmpty(datas[0])){
				// telephone is cleared and then set only when permission is missing. This way
				// permissionResult dials only a number that is waiting for that grant, and request
				// code 2 matches its resultType check.
				telephone = "";
				if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED){
					telephone = datas[0];
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 2);
				}else {
					// With the permission already granted, the user confirms in a dialog before
					// ACTION_CALL; a SecurityException is only logged.
					Utils.createContactDialog(getActivity(), datas[0], new Utils.DialogCallback() {
						@Override
						public void sure() {
							try {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+datas[0]));
								startActivity(intent);
							}catch (SecurityException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void cancel() {
						}
					});
				}
			}else {
				Utils.ShowToast(getActivity(), "获取电话号码失败", Toast.LENGTH_SHORT);
			}
		}
	}
	/**
	 * Also stores the flag so that a later onHiddenChanged reloads the same view. For example,
	 * viewflag 3 loads the report URL plus "?viewFlag=3".
	 */
	public void loadFlagUrl(int viewflag){
		mWebView.setCanRefresh(true);
		this.viewflag = viewflag;
		String flagStr = "?viewFlag="+viewflag;
		mWebView.loadUrl(WelneviaUrlHelper.getHouseKeeperReportUrl()+flagStr);
	}
	/**
	 * Dials only for resultType 2 with a stored number; a SecurityException from ACTION_CALL is
	 * caught and printed.
	 */
	public void permissionResult(int resultType){
		if(resultType == 2 && !TextUtils.isEmpty(telephone)){
			try {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telephone));
				startActivity(intent);
			}catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {//重新进入到该页面
			// Refresh stays off and the loading dialog stays up until onProgressChanged sees 100
			// and reverses both.
			mWebView.setCanRefresh(false);
			holidingDialog = Utils.createLoadingDialog(getActivity());
			holidingDialog.show();
			if(viewflag != 0){
				String flagStr = "?viewFlag="+viewflag;
				mWebView.loadUrl(WelneviaUrlHelper.getHouseKeeperReportUrl()+flagStr);
			}else {
				mWebView.getWebView().reload();
			}
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN counts, so one physical press is counted once. Returning true also
		// stops the WebView from handling back itself.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			long current_time = System.currentTimeMillis();
			// For example, a first press at 10000 ms stores the time. A second press at 11500 ms
			// is 1500 ms later, at most 2000, so the app exits. A press at 12500 ms instead
			// restarts the window and shows the toast again.
			if (log_out_time != 0 && current_time - log_out_time <= 2000) {
				usp.setDigitalServiceHasMsg(false);
				usp.setMessageReceiverWork(false);
				usp.setShopLogin(false);
				if(Utils.isDigitalServiceWork(getActivity())){
					Intent service = new Intent(getActivity(), DigitalMenuService.class);
					getActivity().stopService(service);
				}
				log_out_time = 0;
				getActivity().finish();
			} else {
				log_out_time = current_time;
				Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return false;
	}
	private WebResourceResponse getWebResourceResponse(final String url) {
		// ".json" and ".jsp" both contain ".js", so they are excluded first. The other types are
		// matched by substring anywhere in the URL.
		if(!TextUtils.isEmpty(url) && !url.contains(".json") && !url.contains(".jsp")
				&& (url.contains(".js") || url.contains(".css") || url.contains(".jpg") || url.contains(".png"))){
			if(Utils.isFileExist(Utils.getFilenameFromURL(url))){
				try {
					// Checks run in order, so a URL containing both ".js" and ".css" is served as
					// JavaScript.
					if(url.contains(".js")){
						return new WebResourceResponse("application/x-javascript", "utf-8", new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
					}else if(url.contains(".css")){
						return new WebResourceResponse("text/css", "utf-8", new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
					}else if(url.contains(".jpg")){
						return new WebResourceResponse("image/jpeg", "utf-8", new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
					}else if(url.contains(".png")){
						return new WebResourceResponse("png", "utf-8", new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
					}
				} catch (IOException e) {
						e.printStackTrace();
				}
			}else{
				// A missing file is fetched on a pool thread while the current request goes to the
				// network. A later load can then be served from the cache.
				ThreadPoolManager.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						try {
							RESFileDownloader downloader = new RESFileDownloader(getActivity(), url, 
									Constant.ASSETS_FILE);
							mDownloader = downloader;
							downloader.setPause(false);
							// The filename is recorded in localFilesList.txt only when the
							// download returns a positive count.
							if(downloader.download(null) > 0){
								try {

									Utils.savaFileToASSETS("localFilesList.txt", Utils.getFilenameFromURL(url));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (SelfHandleException e) {
							// Each failure deletes the partial file, so isFileExist will not later
							// serve a truncated copy.
							e.printStackTrace();
							Utils.deleteFile(new File(Constant.ASSETS_FILE + Utils.getFilenameFromURL(url)));
						} catch (IOException e) {
							e.printStackTrace();
							Utils.deleteFile(new File(Constant.ASSETS_FILE + Utils.getFilenameFromURL(url)));
						} catch (InterruptedException e) {
							e.printStackTrace();
							Utils.deleteFile(new File(Constant.ASSETS_FILE + Utils.getFilenameFromURL(url)));
						}
					}
				});
			}
		}
		// Null tells the WebView to load the resource normally.
		return null;
	}
}
