/*
 * Renders the converter's WebView into a bitmap on a background thread and delivers the result to
 * the listener in onPostExecute. renderPage draws the view onto a targetWidth by targetHeight
 * canvas, scales it to printWidth keeping the aspect ratio, and runs the monochrome conversion
 * under the converter's lock. handleResult passes the decoded bitmap to the listener, recycles it,
 * detaches and destroys the WebView and frees the converter's buffers. targetWidth, targetHeight
 * and printWidth must be set on the owner before the task starts.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

class RenderTask extends AsyncTask<Void, Void, Bitmap>{

	private static final String LOG_TAG = "PrinterSample";

	final MonochromeConverter owner;
	
	RenderTask(MonochromeConverter owner) {
		this.owner = owner;
	}
	
	protected Bitmap renderPage(Void... voids) {
		Log.d(LOG_TAG, "doInBackground()");
		int width = 0;
		int height = 0;
		Bitmap bitmap = null;
		
		try {
			width = owner.targetWidth;
			height = owner.targetHeight;

			Log.d(LOG_TAG, "doInBackground(), after computer width=" + width);
			Log.d(LOG_TAG, "doInBackground(), after computer height=" + height);
			// A width or height of zero or less makes createBitmap throw; the catch below recycles
			// nothing useful and null is returned.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

			final WeakReference<Bitmap> sbmp = new WeakReference<Bitmap>(bitmap);
			bitmap = sbmp.get();

			Canvas canvas = new Canvas(bitmap);

			owner.webView.draw(canvas);

			// Keeps the aspect ratio with integer division; e.g. 576 by 900 with printWidth 382
			// gives 900*382/576 = 596.
			height = height * owner.printWidth / width;

			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, owner.printWidth, height, true);
			
			Log.d(LOG_TAG, "getByteCount before：" + scaled.getByteCount());
			Log.d(LOG_TAG, "getByteCount after：" + scaled.getByteCount());

			final WeakReference<Bitmap> sbmp1 = new WeakReference<Bitmap>(
					scaled);
			Bitmap output = sbmp1.get();
			// createScaledBitmap can return its source when the size already matches, so the
			// source is recycled only when it is a different object.
			if (scaled != bitmap) {
				owner.recycleBitmap(bitmap);
			}
			
			if (output != null) {
				Log.d(LOG_TAG, "doInBackground(), convertBitmap() begin.");
				// The same lock guards releaseResources in handleResult, so buffers are not
				// cleared while a conversion is using them.
				synchronized (owner.lock) {
					Log.d(LOG_TAG, "get syncObj 2");
					owner.convertBitmap(output);
					owner.recycleBitmap(output);
					// The scaled bitmap is swapped for the decoded monochrome one that
					// convertBitmap leaves in owner.result; clearing that field stops
					// releaseResources from recycling it before the listener sees it.
					output = owner.result;
					owner.result = null;
				}
				Log.d(LOG_TAG, "doInBackground(), convertBitmap() end.");
			}

			return output;

		}
		catch (Exception e) {
			e.printStackTrace();
			owner.recycleBitmap(bitmap);
		} 
		catch (OutOfMemoryError e) {
			owner.recycleBitmap(bitmap);
		}
		return null;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return renderPage(params);
	}

	protected void handleResult(Bitmap result) {
		Log.d(LOG_TAG, "onPostExecute(), result = " + result);
		if (result != null) {
			// The bitmap is recycled as soon as the callback returns, so the listener must use or
			// copy it inside onGetBitmap.
			owner.listener.onGetBitmap(result);
			owner.recycleBitmap(result);
		}
		
		// Cleanup runs whether or not a bitmap was produced, so the WebView never stays attached
		// after the task.
		if (owner.webView != null) {
			ViewParent parent = owner.webView.getParent();
			if (parent != null) {
				try {
					Log.d(LOG_TAG, "remove webview");
					ViewGroup p = (ViewGroup) parent;
					p.removeView(owner.webView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			owner.webView.removeAllViews();
			owner.webView.destroy();
		}

		synchronized (owner.lock) {
			Log.d(LOG_TAG, "get syncObj 3");
			owner.releaseResources();
		}
		Log.d(LOG_TAG, "onPostExecute() end.");
	}
	
	
	@Override
	protected void onPostExecute(Bitmap result) {
		handleResult(result);
	}

	
}
