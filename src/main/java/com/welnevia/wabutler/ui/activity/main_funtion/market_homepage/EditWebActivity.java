/*
 * Hosts a web editor whose page drives the native title, right button, photo picker and share
 * panel through jsCallBack, while native code answers by loading javascript: URLs that call page
 * functions. A photo request stores the wanted width and height and opens a picker window. The
 * result comes back in onActivityResult as a camera file, a gallery pick or a puzzle result.
 * Camera and gallery images are clipped, encoded and handed to giveBase64ToJS; puzzle results pass
 * two addresses to givePuzzleToJS. Both the back key and the left button let the page handle going
 * back first.
 */
package com.welnevia.wabutler.ui.activity.main_funtion.market_homepage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.ui.activity.other.BaseActivity;
import com.welnevia.wabutler.view.CusWebView;
import com.welnevia.wabutler.view.PhotohandleWindow;

import java.io.File;

/**
 * 营销主页（官网）编辑器和海报制作：加载"url"指定的编辑网页。
 * 网页选图时可拍照、从相册选择、删除，或进入EditWebPuzzleActivity拼图；选好的图片以base64交给网页。
 */
public class EditWebActivity extends BaseActivity implements View.OnClickListener, CusWebView.WebviewCallbackListener {

	/**
	 * The first three are activity request codes and the last two are permission request codes;
	 * each handler matches them only by value.
	 */
	private static final int TAKE_PHOTO_CODE = 0;
	private static final int CHOOSE_PHOTO_CODE = 1;
	private static final int PUZZLE_CODE = 2;
	private static final int CAMERA_PERMISSION_CODE = 3;
	private static final int STORAGE_PERMISSION_CODE = 4;

	private RelativeLayout leftLayout;
	private TextView titleTV;
	private Button rightBtn;
	private LinearLayout mainLayout;
	private CusWebView mWebView;
	/**
	 * Fixed name, so every camera shot overwrites the last one, and onActivityResult rebuilds the
	 * same path instead of reading the result intent.
	 */
	private String photoName = "website_edit.jpg";
	/**
	 * Size the page asked for in getImageFromPhone; only the puzzle screen receives it.
	 */
	private int picWidth, picHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editweb);
		initViews();
	}

	private void initViews() {
		leftLayout = (RelativeLayout) findViewById(R.id.webbase_left_rl);
		titleTV = (TextView) findViewById(R.id.webbase_title);
		rightBtn = (Button) findViewById(R.id.webbase_right_btn);
		mainLayout = (LinearLayout) findViewById(R.id.browseweb_layout);
		mWebView = (CusWebView) findViewById(R.id.browse_webview);
		leftLayout.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		mWebView.getNavigationBar().setVisibility(View.GONE);
		mWebView.setWebviewCallbackListener(this);
		// 编辑器网页加载时间较长
		mWebView.setSpecialHandle("EditWebActivity");
		// Back is caught on the inner WebView and routed to goBack instead of closing the
		// activity. Only the down event is consumed; the up event and other keys fall through.
		mWebView.getWebView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					goBack();
					return true;
				}
				return false;
			}
		});

		String url = getIntent().getStringExtra("url");
		// With no address there is nothing to edit, so the screen closes, and return skips
		// loading.
		if (TextUtils.isEmpty(url)) {
			Utils.ShowToast(this, "打开页面失败", Toast.LENGTH_SHORT);
			finish();
			return;
		}
		mWebView.loadUrl(url);
	}

	private void goBack() {
		// If the page defines leftBtnClick, it handles back itself. Otherwise the page calls back
		// into jsObj, and its closeWebBrowser call reaches jsCallBack, which finishes the
		// activity.
		mWebView.getWebView().loadUrl("javascript:if(typeof(leftBtnClick) === 'function'){leftBtnClick();}else{window.jsObj.goBackByClient();window.jsObj.closeWebBrowser();}");
	}

	@Override
	public void onClick(View v) {
		// Drops rapid repeat taps so one double tap cannot send two back or save commands.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.webbase_left_rl:
			goBack();
			break;
		case R.id.webbase_right_btn:
			mWebView.getWebView().loadUrl("javascript:rightBtnClick()");
			break;
		default:
			break;
		}
	}

	@Override
	public void jsCallBack(final String[] args, final int[] intArgs, final boolean[] boolArgs, String jsName) {
		if ("closeWebBrowser".equals(jsName)) {
			finish();
		} else if ("setBarMiddleTitle".equals(jsName)) {
			if (args != null && args.length == 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						titleTV.setText(args[0]);
					}
				});
			}
		} else if ("setBarRightBtnLabel".equals(jsName)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A missing or empty label hides the button rather than showing a blank one.
					if (args != null && args.length == 1 && !TextUtils.isEmpty(args[0])) {
						rightBtn.setText(args[0]);
						rightBtn.setVisibility(View.VISIBLE);
					} else {
						rightBtn.setVisibility(View.GONE);
					}
				}
			});
		} else if ("showSaveButton".equals(jsName)) {
			if (boolArgs != null && boolArgs.length == 1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						rightBtn.setVisibility(boolArgs[0] ? View.VISIBLE : View.GONE);
					}
				});
			}
		} else if ("getImageFromPhone".equals(jsName)) {
			// 前两个数字为网页需要的图片宽高，拼图时交给EditWebPuzzleActivity
			if (intArgs != null && intArgs.length >= 2) {
				// Stored before the window opens because puzzlePhoto reads them later; numbers
				// past the first two are ignored.
				picWidth = intArgs[0];
				picHeight = intArgs[1];
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						openPhotoWindow();
					}
				});
			} else {
				Utils.ShowToast(this, "获取信息失败", Toast.LENGTH_SHORT);
			}
		} else if ("shareMarketingHomepage".equals(jsName) || "shareToWechat".equals(jsName)) {
			// 图片、标题、内容、分享地址
			if (args != null && args.length == 4 && !TextUtils.isEmpty(args[3])) {
				// The page sends image, title, content, link, while share takes link, title,
				// content, image, hence the shuffled indices. The link must be non-empty.
				share(args[3], args[1], args[2], args[0]);
			} else {
				Utils.ShowToast(this, "获取分享信息失败", Toast.LENGTH_SHORT);
			}
		} else if ("shareForImage".equals(jsName)) {
			// 海报：分享图片地址
			if (args != null && args.length == 1 && !TextUtils.isEmpty(args[0])) {
				// For a poster, the image address serves as both link and thumbnail, and the
				// current bar title becomes the share title.
				share(args[0], titleTV.getText().toString(), "", args[0]);
			} else {
				Utils.ShowToast(this, "获取分享信息失败", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Builds a link card with a title and description, adds a thumbnail only when an image address
	 * is given, and opens a share panel listing five platforms.
	 */
	private void share(final String url, final String title, final String content, final String imageUrl) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UMWeb web = new UMWeb(url);
				web.setTitle(title);
				web.setDescription(content);
				if (!TextUtils.isEmpty(imageUrl)) {
					web.setThumb(new UMImage(EditWebActivity.this, imageUrl));
				}
				new ShareAction(EditWebActivity.this).setDisplayList(
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
						SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
						.withMedia(web)
						.open();
			}
		});
	}

	private void openPhotoWindow() {
		// 2: 拍照、相册、拼图、删除都显示
		PhotohandleWindow window = new PhotohandleWindow(this, mainLayout, 2, new PhotohandleWindow.OnPhotoListener() {
			@Override
			public void takePhoto() {
				// When a permission is missing, the action is resumed from
				// onRequestPermissionsResult once it is granted; otherwise it starts at once.
				if (ContextCompat.checkSelfPermission(EditWebActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(EditWebActivity.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
				} else {
					startCamera();
				}
			}

			@Override
			public void choosePhoto() {
				if (ContextCompat.checkSelfPermission(EditWebActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(EditWebActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
				} else {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CHOOSE_PHOTO_CODE);
				}
			}

			@Override
			public void puzzlePhoto() {
				Intent intent = new Intent(EditWebActivity.this, EditWebPuzzleActivity.class);
				// Sent as strings, so the puzzle screen has to parse them back to numbers.
				intent.putExtra("pic_width", String.valueOf(picWidth));
				intent.putExtra("pic_height", String.valueOf(picHeight));
				startActivityForResult(intent, PUZZLE_CODE);
			}

			@Override
			public void delePhoto() {
				// Only the page removes the picture; no local file is touched.
				mWebView.getWebView().loadUrl("javascript:deletePic()");
			}
		});
		window.openWindow();
	}

	private void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The folder is created first so the camera's output path has an existing parent.
		File dir = new File(Constant.PICTURE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File photofile = new File(Constant.PICTURE_DIR + photoName);
		Uri fileUri;
		if (Build.VERSION.SDK_INT >= 24) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			fileUri = FileProvider.getUriForFile(this, "com.welnevia.wabutler.fileprovider", photofile);
		} else {
			fileUri = Uri.fromFile(photofile);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, TAKE_PHOTO_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked because each request asks for one permission. A denial
		// or an empty array, as when the dialog is interrupted, shows a toast.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == CAMERA_PERMISSION_CODE) {
				startCamera();
			} else if (requestCode == STORAGE_PERMISSION_CODE) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CHOOSE_PHOTO_CODE);
			}
		} else {
			Utils.ShowToast(this, "授权被拒", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks end here, so an old camera file left from an earlier shot is not sent.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == TAKE_PHOTO_CODE) {
			// The camera intent carries no image data here; the photo is read from the file that
			// was passed as EXTRA_OUTPUT.
			path = Constant.PICTURE_DIR + photoName;
		} else if (requestCode == CHOOSE_PHOTO_CODE && data != null) {
			path = ImageTools.getImageByIntent(this, data, true);
		} else if (requestCode == PUZZLE_CODE && data != null) {
			// 拼图地址和缩略图地址交给网页
			String puzzleURL = data.getStringExtra("puzzleURL");
			String thumbnailUrl = data.getStringExtra("puzzleThumbnailUrl");
			mWebView.getWebView().loadUrl("javascript:givePuzzleToJS('" + puzzleURL + "', '" + thumbnailUrl + "')");
			// Returning early keeps the puzzle result out of the bitmap branch below.
			return;
		}
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// The clipped bitmap is turned into a string and prefixed as a PNG data URL before the
		// page receives it.
		Bitmap bitmap = ImageTools.getClipImageByPath(path);
		if (bitmap != null) {
			mWebView.getWebView().loadUrl("javascript:giveBase64ToJS('data:image/png;base64," + ImageTools.bitmaptoString(bitmap) + "')");
		} else {
			Utils.ShowToast(this, "获取图片失败", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed and the timer finished before the WebView is detached from its
		// parent, then cleared and destroyed. super.onDestroy runs last, after that teardown.
		if (mWebView != null && mWebView.getDialog() != null) {
			mWebView.getDialog().dismiss();
		}
		if (mWebView != null && mWebView.getCountDownTimer() != null) {
			mWebView.getCountDownTimer().onFinish();
		}
		if (mWebView != null && mWebView.getWebView() != null) {
			ViewGroup parent = (ViewGroup) mWebView.getWebView().getParent();
			if (parent != null) {
				parent.removeView(mWebView.getWebView());
			}
			mWebView.getWebView().removeAllViews();
			mWebView.getWebView().destroy();
		}
		super.onDestroy();
	}
}
