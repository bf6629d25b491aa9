/*
 * Shows a card page in a web view with a share button, and can serve script, style and image
 * requests from local files. onCreate loads the layout, then initViews reads the share fields from
 * the launching intent and starts loading shareUrl, and setListener wires the clicks and back-key
 * history navigation. When the stored web-cache setting is "1", both shouldInterceptRequest
 * overloads pass URLs to getWebResourceResponse. That method returns a local file if one exists,
 * or else starts a background download and lets the network serve the request. The share button
 * builds a web-link share from the same intent fields, and onActivityResult hands results to the
 * share SDK.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.card;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.SelfHandleException;
import com.welnevia.wabutler.common.util.UserSharePrefence;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.common.util.download.RESFileDownloader;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.BaseWebView;

import java.io.FileInputStream;
import java.io.IOException;

@Deprecated
public class CardPreviewActivity extends BaseActivity  implements View.OnClickListener{

	private BaseWebView mWebview;

	private RelativeLayout closeLayout;
	
    private TextView titleTV;
    
    private Button shareBtn;
	
    /**
     * Set by each download thread as its download starts, so it holds only the most recently
     * started downloader.
     */
    private RESFileDownloader mDownloader;
    
    private UserSharePrefence usp ;
    
    private String shareUrl;
    private String shareTitle;
    private String shareImage;
    private String shareContent;
    
    /**
     * Card or coupon kind code. Besides the CardConstant values 1 to 4, onClick also handles the
     * coupon codes 11 to 14, 21 and 31.
     */
    private int shareType;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardpreview);
	
		
		// initViews must run before setListener, because the listeners are attached to the views
		// it looks up.
		initViews();
		setListener();
	}
	
	private void initViews(){
		closeLayout = (RelativeLayout) findViewById(R.id.web_nav_left_close);
		mWebview = (BaseWebView) findViewById(R.id.browse_webview);
		titleTV = (TextView)findViewById(R.id.card_preview_title);
		shareBtn = (Button)findViewById(R.id.nav_edit_btn);
		shareUrl = getIntent().getStringExtra("shareUrl");
		shareTitle = getIntent().getStringExtra("shareTitle");
		shareImage = getIntent().getStringExtra("shareImage");
		shareContent = getIntent().getStringExtra("shareContent");
		shareType = getIntent().getIntExtra("shareType", 1);//默认为储值卡
		
		// The web view's own title bar is hidden, and page titles go to titleTV through the two
		// clients instead.
		mWebview.getTitleLayout().setVisibility(View.GONE);
		// Both clients are installed before loadUrl, so the first page load already uses cache
		// interception and title handling.
		mWebview.getWebView().setWebViewClient(new MyWebViewClient());
		mWebview.getWebView().setWebChromeClient(new MenuChromeClient());
		mWebview.getWebView().loadUrl(shareUrl);

		// usp is assigned after loadUrl, and the interceptors check it for null, so any request
		// arriving before this assignment skips the local cache.
		usp = new UserSharePrefence(this);
	}
	
	private void setListener(){
		closeLayout.setOnClickListener(this);
		shareBtn.setOnClickListener(this);

		mWebview.getWebView().setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				 // Consumes the back key press while history exists; at the first
				 // page it returns false so back reaches the activity and closes it.
				 if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
						 && mWebview.getWebView().canGoBack()) {
					 mWebview.getWebView().goBack();
					 return true;
				 }
				return false;
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		// Returns early when Utils.isFastDoubleClick reports a repeated tap, so a quick double tap
		// opens at most one share panel.
		if (Utils.isFastDoubleClick()) 
			return;
		switch (arg0.getId()) {
		case R.id.web_nav_left_close:
			finish();
			break;
		case R.id.nav_edit_btn:
			
			// 分享功能
			UMImage shareImageUrl = null;
			// A non-empty shareImage is used as a path on the image host. Otherwise a bundled
			// drawable is chosen by shareType: for example, 12 gives the coupon_tiyan thumbnail.
			// Any code not listed leaves the thumbnail null.
			if(!TextUtils.isEmpty(shareImage)){
				shareImageUrl = new UMImage(this, "http://assets.example/" + shareImage);
			}else {
				if(shareType == 1){
					shareImageUrl = new UMImage(this, R.drawable.card_image_xianjinka);
				} else if(shareType == 2){
					shareImageUrl = new UMImage(this, R.drawable.card_image_cishuka);
				} else if(shareType == 3){
					shareImageUrl = new UMImage(this, R.drawable.card_image_nianka);
				} else if(shareType == 4){
					shareImageUrl = new UMImage(this, R.drawable.card_image_yueka);
				} else if(shareType == 11){
					shareImageUrl = new UMImage(this, R.drawable.coupon_tejia_small);
				} else if(shareType == 12){
					shareImageUrl = new UMImage(this, R.drawable.coupon_tiyan_small);
				} else if(shareType == 13){
					shareImageUrl = new UMImage(this, R.drawable.coupon_huodong_small);
				} else if(shareType == 14){
					shareImageUrl = new UMImage(this, R.drawable.coupon_lipin_small);
				} else if(shareType == 21){
					shareImageUrl = new UMImage(this, R.drawable.card_image_ticket);
				} else if(shareType == 31){
					shareImageUrl = new UMImage(this, R.drawable.coupon_renyang_small);
				}
				
			}
		    	// The share is a web link that points at the same shareUrl shown in the page, with
		    	// title, thumbnail and description taken from the intent extras.
		    	UMWeb  bitmap= new UMWeb( shareUrl);  
		    	bitmap.setTitle(shareTitle);//标题
		    	bitmap.setThumb(shareImageUrl);  //缩略图
		    	bitmap.setDescription(shareContent);//描述
				
				// Opens the share panel limited to five targets. Results from the chosen platform
				// come back through onActivityResult.
				new ShareAction(CardPreviewActivity.this).setDisplayList(
		        		SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA)   
		                .withMedia(bitmap)
		                .open();
			break;
		default:
			break;
		}
	}
	
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** 用于分享回调 **/
        UMShareAPI.get(CardPreviewActivity.this).onActivityResult(requestCode, resultCode, data);
    }
	
	/**
     * webview 加载网页资源时调用
     * @param url
     * @return
     */
    private WebResourceResponse getWebResourceResponse(final String url){
        // Only static resources qualify. The URL must contain .js, .css, .jpg or .png and must not
        // contain .json or .jsp, because the substring test for .js would also match those two.
        // For example, a/app.js qualifies but a/data.json does not.
        if (!TextUtils.isEmpty(url) && !url.contains(".json") && !url.contains(".jsp") && (url.contains(".js") || url.contains(".css")|| url.contains(".jpg")|| url.contains(".png"))){
            /** 存在本地资源文件，则返回本地资源，否则下载到本地 **/
            if(Utils.isFileExist(Utils.getFilenameFromURL(url))){
                // The extension tests run in the order .js, .css, .jpg, .png, so a URL containing
                // several of them gets the MIME type of the first match. If opening the file under
                // Constant.ASSETS_FILE fails, the exception is printed and the method falls
                // through to return null.
                if(url.contains(".js")){
                    try {
                        return new WebResourceResponse("application/x-javascript", "utf-8", new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(url.contains(".css")){
                    try {
                        return new WebResourceResponse("text/css", "utf-8", new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(url.contains(".jpg")){
                    try {
                        return new WebResourceResponse("image/jpeg", "utf-8", new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(url.contains(".png")){
                    try {
                        return new WebResourceResponse("png", "utf-8", new FileInputStream(Constant.ASSETS_FILE+Utils.getFilenameFromURL(url)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // Downloads on a new thread and returns null at once, so this request still goes
                // to the network, and later requests for the file can be served locally once the
                // download succeeds. Each uncached request starts its own thread, so repeated
                // requests before completion each start a download.
                new Thread() {
                    public void run() {
                        try {
                            RESFileDownloader downloader = new RESFileDownloader(CardPreviewActivity.this, url, Constant.ASSETS_FILE);
                            mDownloader = downloader;
                            downloader.setPause(false);
                            // A positive result from download counts as success, and only then is
                            // the file name added to the local file list. Failures are printed and
                            // leave the list unchanged.
                            if(downloader.download(null) > 0){
                                /** 更新本地资源文件列表 **/
                                try {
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
        // A null result tells both interceptors to fall back to the default WebViewClient loading.
        return null;
    }
	
	/**
     * 显示网页标题和加载进度
     */
    private class MenuChromeClient extends WebChromeClient {
    	
        /**
         * Reads view.getTitle() rather than the title argument. A title containing "/" is ignored
         * and the previous text stays, while an empty title clears the text.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!TextUtils.isEmpty(view.getTitle())) {
                if (view.getTitle().contains("/"))
                    return;
                titleTV.setText("" + view.getTitle());
            } else {
                titleTV.setText("");
            }
        }
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
			// Below 80 percent progress the swipe layout's refresh indicator is shown, and at 80
			// or more it is hidden, so it disappears before the page fully loads. The isRefreshing
			// check avoids setting it again on every progress tick.
			if (newProgress < 80) {
				if (!mWebview.getSwipeLayout().isRefreshing())
					mWebview.getSwipeLayout().setRefreshing(true);
			} else {
				mWebview.getSwipeLayout().setRefreshing(false);
			}
        }
    }
	
	
	private class MyWebViewClient extends WebViewClient{

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
            // Intercepts only when the stored setting equals "1". Otherwise, or when
            // getWebResourceResponse returns null, the default handling loads the URL.
            if (usp != null && "1".equals(usp.getUseWebCache())){
                WebResourceResponse response = getWebResourceResponse(url);
                if(response != null){
                	return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
            // This overload exists from API 21. It turns the request into a URL string so that it
            // can share the same lookup as the string overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && usp != null && "1".equals(usp.getUseWebCache())){
                String url = request.getUrl().toString();
                WebResourceResponse response = getWebResourceResponse(url);
                if(response != null){
                	return response;
                }
            }
            return super.shouldInterceptRequest(view, request);
        }
		
        @Override
        public void onPageFinished(WebView view, final String url) {
            // Repeats the title logic of onReceivedTitle, so the title is checked again once the
            // page finishes loading.
            if (!TextUtils.isEmpty(view.getTitle())) {
                if (view.getTitle().contains("/"))
                    return;
                titleTV.setText("" + view.getTitle());
            } else {
                titleTV.setText("");
            }
        }
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// Every link loads in this same web view instead of being handed to another app, and
			// returning true marks the navigation as handled.
			view.loadUrl(url);
			return true;
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
			// 证书无效时取消加载
			handler.cancel();
		}
	}
	
}
