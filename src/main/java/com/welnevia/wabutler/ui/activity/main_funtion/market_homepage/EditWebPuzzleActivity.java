/*
 * Hosts a puzzle-editing web page inside a custom web view and gives it access to native features.
 * The page calls jsCallBack by name to do one of five things: return the finished puzzle's URL and
 * thumbnail as this activity's result, ask for a camera or gallery photo, show or hide the title
 * bar's right button, close, or dial a number. Camera and gallery pictures are recompressed into
 * one shared file and sent back to the page as a base64 data URL through giveBase64ToJS. View
 * changes requested by the page go through MyHandler on the main looper. Permission requests use
 * codes 0 (call), 1 (gallery) and 2 (camera), and onRequestPermissionsResult resumes each one.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.market_homepage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.common.util.Utils.DialogCallback;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.CusWebView;
import com.welnevia.wabutler.view.CusWebView.WebviewCallbackListener;
import com.welnevia.wabutler.view.PhotohandleWindow;
import com.welnevia.wabutler.view.PhotohandleWindow.OnPhotoListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditWebPuzzleActivity extends BaseActivity implements OnClickListener, WebviewCallbackListener {
	private RelativeLayout leftLayout;
	private TextView titleTV;
	private Button rightBtn;
	private CusWebView mWebView;
	/**
	 * File name under Constant.PICTURE_DIR. The camera writes its output here, and gallery picks
	 * are recompressed into it, so each new picture overwrites the last one.
	 */
	private String browser_img_Path = "website_logo.jpg";
	/**
	 * Most recently decoded picture, kept until onDestroy recycles it.
	 */
	private Bitmap bitmap;
	private LinearLayout mainLayout;
	private PhotohandleWindow window;
	/**
	 * Number saved while the CALL_PHONE request is pending. It is cleared on every call request,
	 * so a later grant dials only the latest number.
	 */
	private String telephone;
	private MyHandler myHandler;
	/**
	 * Raw intent extras that are appended to the page URL. A missing extra is appended as the text
	 * null by string concatenation.
	 */
	private String width;
	private String height;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editweb);
		// initViews must run first because initWebView reads mWebView, width and height, which
		// initViews sets.
		initViews();
		initWebView();
	}

	private void initViews() {
		leftLayout = (RelativeLayout) this.findViewById(R.id.webbase_left_rl);
		titleTV = (TextView) this.findViewById(R.id.webbase_title);
		rightBtn = (Button) this.findViewById(R.id.webbase_right_btn);
		mainLayout = (LinearLayout) this.findViewById(R.id.browseweb_layout);
		mWebView = (CusWebView) this.findViewById(R.id.browse_webview);
		titleTV.setText("拼图");
		leftLayout.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		// Bound to the main looper, so view changes asked for in jsCallBack run on the UI thread
		// whichever thread delivers the callback.
		myHandler = new MyHandler(getMainLooper());
		width = getIntent().getStringExtra("pic_width");
		height = getIntent().getStringExtra("pic_height");
	}

	private void initWebView() {
		mWebView.getNavigationBar().setVisibility(View.GONE);
		// 设置接口监听
		mWebView.setWebviewCallbackListener(this);
		mWebView.setSpecialHandle("EditWebActivity");
		mWebView.getWebView().setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event is consumed, which keeps the WebView from doing its own
				// back navigation. The page's leftBtnClick handles it if defined; otherwise the
				// page's bridge calls goBackByClient and closeWebBrowser.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					mWebView.getWebView().loadUrl("javascript:if(typeof(leftBtnClick) === 'function'){leftBtnClick();}else{window.jsObj.goBackByClient();window.jsObj.closeWebBrowser();}");
					return true;
				} else {
					return false;
				}
			}
		});

		// For example, width 600 and height 400 load
		// common/meditphoto/index.html?width=600&height=400 under the base URL.
		mWebView.getWebView().loadUrl(Constant.WELNEVIA_URL + "common/meditphoto/index.html" + "?width=" + width + "&height=" + height);
	}

	@Override
	public void jsCallBack(final String[] args, int[] muti_args, boolean[] flag_args, String jsName) {
		if ("getPuzzleURL".equals(jsName)) {
			// Needs exactly two non-empty strings: the puzzle URL, then the thumbnail URL. These
			// go back to the caller with RESULT_OK.
			if (args != null && args.length == 2 && !TextUtils.isEmpty(args[0]) && !TextUtils.isEmpty(args[1])) {
				Intent intent = new Intent();
				intent.putExtra("puzzleURL", args[0]);
				intent.putExtra("puzzleThumbnailUrl", args[1]);
				setResult(RESULT_OK, intent);
				this.finish();
			} else {
				Utils.ShowToast(this, "获取信息失败", Toast.LENGTH_SHORT);
			}
		} else if ("getPuzzleImageFromPhone".equals(jsName)) {
			// The single integer is the picture size. initPopWindow acts only on 0 or 1.
			if (muti_args != null && muti_args.length == 1) {
				initPopWindow(muti_args[0]);
			} else {
				Utils.ShowToast(this, "获取信息失败", Toast.LENGTH_SHORT);
			}
		} else if ("setBarRightBtnLabel".equals(jsName)) {
			// A non-empty label sends message 0, which sets the label and shows the button.
			// Anything else sends message 1, which hides it.
			if (args != null && args.length == 1 && !TextUtils.isEmpty(args[0])) {
				Message msg = myHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("text", args[0]);
				msg.setData(data);
				msg.what = 0;
				myHandler.sendMessage(msg);
			} else {
				myHandler.sendEmptyMessage(1);
			}
		} else if ("closeWebBrowser".equals(jsName)) {
			this.finish();
		} else if ("commonCallPhoneNum".equals(jsName)) {
			// A null array or an empty first entry ends here with a toast.
			if(args == null || TextUtils.isEmpty(args[0])){
				Utils.ShowToast(this, "获取电话号码失败", Toast.LENGTH_SHORT);
				return;
			}
			telephone = "";
			// Without permission, the number is saved and request code 0 is used; the grant then
			// dials straight away with no dialog. With permission, a contact dialog asks first and
			// sure() places the call.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				telephone = args[0];
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
			} else {
				Utils.createContactDialog(EditWebPuzzleActivity.this, args[0], new DialogCallback() {

					@Override
					public void sure() {
						try {
							Intent inent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + args[0]));
							startActivity(inent);
						} catch (SecurityException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void cancel() {
					}
				});
			}

		}
	}

	private void initPopWindow(int picsize) {
		// Any other size leaves the window closed and does nothing.
		if (picsize == 0 || picsize == 1) {
			window = new PhotohandleWindow(this, mainLayout, picsize, new OnPhotoListener() {

				@Override
				public void takePhoto() {
					if (ContextCompat.checkSelfPermission(EditWebPuzzleActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						// Code 2 makes onRequestPermissionsResult repeat this capture setup once
						// the camera is granted.
						ActivityCompat.requestPermissions(EditWebPuzzleActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
					} else {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File dir = new File(Constant.PICTURE_DIR);
						File photofile = new File(Constant.PICTURE_DIR + browser_img_Path);
						if (!dir.exists()) {
							// The camera app can only write the output file once its directory
							// exists.
							dir.mkdirs();
						}
						Uri fileUri;
						if (Build.VERSION.SDK_INT >= 24) {
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							fileUri = FileProvider.getUriForFile(EditWebPuzzleActivity.this, "com.welnevia.wabutler.fileprovider", photofile);
						} else {
							fileUri = Uri.fromFile(photofile);
						}
						intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
						// Request code 0 makes onActivityResult read the picture back from the
						// same path.
						startActivityForResult(intent, 0);
					}
				}

				@Override
				public void choosePhoto() {
					if (ContextCompat.checkSelfPermission(EditWebPuzzleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// Code 1 makes onRequestPermissionsResult reopen the gallery picker once
						// storage is granted.
						ActivityCompat.requestPermissions(EditWebPuzzleActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					} else {
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, 1);
					}
				}

				@Override
				public void puzzlePhoto() {

				}

				@Override
				public void delePhoto() {
					// Routed through message 11 so the page's deletePic runs on the main thread.
					myHandler.sendEmptyMessage(11);
				}

			});
			window.openWindow();
		}
	}

	@Override
	public void onClick(View v) {
		// Drops taps that follow too quickly after the previous one.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.webbase_left_rl:

			// Same script as the back key, so the title bar's back area and the hardware back key
			// behave the same.
			mWebView.getWebView().loadUrl("javascript:if(typeof(leftBtnClick) === 'function'){leftBtnClick();}else{window.jsObj.goBackByClient();window.jsObj.closeWebBrowser();}");

			break;
		case R.id.webbase_right_btn:
			// The page's rightBtnClick decides what the button does; its label comes from
			// setBarRightBtnLabel.
			mWebView.getWebView().loadUrl("javascript:rightBtnClick()");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Recompress the chosen picture into the app's picture file and hand it to the page as base64
		FileOutputStream fos = null;
		// The camera has already written the full picture to bigPath. It is decoded, then
		// rewritten over the same file as a JPEG at quality 50.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String bigPath = Constant.PICTURE_DIR + browser_img_Path;
				bitmap = ImageTools.getClipImageByPath(bigPath);
				try {
					fos = new FileOutputStream(bigPath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				String base64 = ImageTools.bitmaptoString(bitmap);
				// The base64 text is placed inside a single-quoted JavaScript string literal
				// passed to the page.
				mWebView.getWebView().loadUrl("javascript:giveBase64ToJS('data:image/png;base64," + base64 + "')");
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Request code 1 is the gallery pick; the chosen image's path comes from the
				// returned intent and the recompressed JPEG is written to the app's own picture file.
				String pathString = ImageTools.getImageByIntent(this, data, true);
				bitmap = ImageTools.getClipImageByPath(pathString);
				try {
					fos = new FileOutputStream(Constant.PICTURE_DIR + browser_img_Path);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				String base64 = ImageTools.bitmaptoString(bitmap);
				mWebView.getWebView().loadUrl("javascript:giveBase64ToJS('data:image/png;base64," + base64 + "')");
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (bitmap != null) {
			// Frees the pixel memory of the last picture sent to the page.
			bitmap.recycle();
		}

		if (mWebView.getWebView() != null) {
			// The WebView is removed from its parent before destroy so the layout no longer holds
			// it.
			ViewGroup v = (ViewGroup) mWebView.getWebView().getParent();
			if (v != null) {
				v.removeView(mWebView.getWebView());
			}
			mWebView.getWebView().removeAllViews();
			mWebView.getWebView().destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == 0){
			// grantResults is empty when the permission dialog was interrupted, so that case
			// counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (!TextUtils.isEmpty(telephone)) {
					
					try {
						// Dials the number saved in jsCallBack directly, with no confirmation
						// dialog.
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone)));
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}
			} else {
				Utils.ShowToast(this, "授权被拒", Toast.LENGTH_SHORT);
			}
		}
		else if (requestCode == 1) {

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Resumes the gallery pick that choosePhoto could not start.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 1);
			} else {
				Utils.ShowToast(this, "授权被拒", Toast.LENGTH_SHORT);
			}

		} else if (requestCode == 2) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Repeats the capture setup from takePhoto now that the camera is granted.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File dir = new File(Constant.PICTURE_DIR);
				File photofile = new File(Constant.PICTURE_DIR + browser_img_Path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Uri fileUri;
				if (Build.VERSION.SDK_INT >= 24) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					fileUri = FileProvider.getUriForFile(EditWebPuzzleActivity.this, "com.welnevia.wabutler.fileprovider", photofile);
				} else {
					fileUri = Uri.fromFile(photofile);
				}

				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				startActivityForResult(intent, 0);
			} else {
				Utils.ShowToast(this, "授权被拒", Toast.LENGTH_SHORT);
			}
		}
	}
	/**
	 * Runs view changes asked for by the page: what 0 shows the right button with an optional
	 * label, what 1 hides it, and what 11 calls deletePic on the page. As an inner class it keeps
	 * a reference to the activity.
	 */
	private class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {//显示功能按钮
				Bundle bundle = msg.getData();
				// The button is shown even when the bundle has no text, and it keeps its current
				// label in that case.
				if(bundle != null && !TextUtils.isEmpty(bundle.getString("text"))){
					rightBtn.setText(bundle.getString("text"));
				}
				rightBtn.setVisibility(View.VISIBLE);
			} else if (msg.what == 1) {//隐藏功能按钮
				rightBtn.setVisibility(View.GONE);
			} else if(msg.what == 11){
				mWebView.getWebView().loadUrl("javascript:deletePic()");
			}
		}

	}
}
