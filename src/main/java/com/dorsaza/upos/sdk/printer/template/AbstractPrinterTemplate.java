/*
 * Turns template text into a bitmap for printing by rendering it in an off-screen WebView attached
 * to the hosting activity's window. getBitmap checks its arguments, builds a new
 * MonochromeConverter and WebView wired to the caller's listener, then passes the text and data to
 * the subclass's loadContent. The WebView is added invisibly to the activity's decor view, so the
 * context given to the constructor must be an Activity. Each call replaces the converter, density
 * and WebView fields.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dorsaza.upos.sdk.exception.SdkException;

import org.json.JSONObject;

public abstract class AbstractPrinterTemplate implements PrinterTemplate {
	private static final String LOG_TAG = "AbsPrinterTemplate";
	
	private Context context;
	private FrameLayout container;
	
	float density = 0;
	MonochromeConverter bitmapConverter;
	static int pageCounter = 1;
	
	protected WebView webView;
	
	int minHeight = 50;
	int offsetY = 0;
	Handler handler = new TemplateHandler(this);
	
	public AbstractPrinterTemplate(Context context) {
		this.context = context;
	}
	
	@SuppressWarnings("deprecation")
	public void acquireWakeLock(Context context) {
		// Acquires a screen-dim lock with ACQUIRE_CAUSES_WAKEUP and releases it at once, so the
		// screen is woken at the moment of the call but not held on.
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		wakeLock.acquire();
		wakeLock.release();
	}

	@Override
	public void getBitmap(String text, JSONObject data, int width,
			int heightLimit, OnBitmapListener listener) throws SdkException {
		// A null text or listener is logged and rejected before any WebView is created.
		if(text == null || listener == null) {
			Log.e(LOG_TAG, "text is " + text + ", listener is " + listener);
			throw new SdkException();
		}
		// Setup must come first because loadContent works on the webView field that setupWebView
		// assigns.
		setupWebView(width, heightLimit, listener);
		loadContent(text, data);
	}
	
	private void setupWebView(int width, int heightLimit, OnBitmapListener listener) {
		bitmapConverter = MonochromeConverter.newInstance();
		
		// A width of zero or less falls back to 382, and that is the width the converter scales
		// to.
		int printWidth = width > 0 ? width : 382;
		
		density = context.getResources().getDisplayMetrics().density;
		
		// The view width is scaled by density but heightLimit is not; e.g. width 384 at density
		// 1.5 gives 576 px, while a width of 0 gives 0 and createWebView falls back to 382.
		webView = createWebView((int) (width * density), heightLimit);
		
		bitmapConverter.setPrintWidth(printWidth);
		bitmapConverter.setWebView(webView);
		bitmapConverter.setListener(listener);
		
		webView.setWebViewClient(new PageLoadClient(this));
		
		webView.setWebChromeClient(new PageChromeClient(this));
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.setDrawingCacheEnabled(true);
	}
	
	@SuppressWarnings("deprecation")
	private WebView createWebView(int width, int heightLimit) {
		WebView webView;
		FrameLayout.LayoutParams params;
		
		webView = new WebView(context);
		
		// For example 576 px wide with heightLimit 0 gives 576 by WRAP_CONTENT.
		if (width > 0 && heightLimit > 0) {
			params = new FrameLayout.LayoutParams(
					width, heightLimit);
		} else if (width > 0) {
			params = new FrameLayout.LayoutParams(
					width, FrameLayout.LayoutParams.WRAP_CONTENT);
		} else if (heightLimit > 0) {
			params = new FrameLayout.LayoutParams(
					382, heightLimit);
		} else {
			params = new FrameLayout.LayoutParams(
					382, FrameLayout.LayoutParams.WRAP_CONTENT);
		}
		params.setMargins(2, 180, 0, 0);

		webView.setLayoutParams(params);
		// The view stays invisible but is attached so it can lay out; the cast below throws
		// ClassCastException if the context is not an Activity.
		webView.setVisibility(View.INVISIBLE);
		container = (FrameLayout) ((Activity) context).getWindow().getDecorView();
		container.addView(webView);

		return webView;
	}
	
	protected abstract void loadContent(String text, JSONObject data);
}
