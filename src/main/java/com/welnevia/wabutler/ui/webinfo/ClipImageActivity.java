/*
 * Lets the user crop a picture, given by file path, to a fixed frame and returns the saved crop to
 * the caller. The caller passes the path and a source flag in the intent. findViews loads the
 * image and picks the frame size for that flag, scaled from a 1080-pixel-wide design to the screen
 * width. The confirm button clips the frame, scales the clip to the frame width, writes it as a
 * JPEG under Constant.PICTURE_DIR and finishes. The back button finishes without setting a result.
 */
package com.welnevia.wabutler.ui.webinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.constant.Constant;
import com.welnevia.wabutler.view.ClipImageLayout;
import com.welnevia.wabutler.view.NavigationBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 *         <p>
 *         Description ：剪切图片
 *         </p>
 * 
 */
public class ClipImageActivity extends Activity implements View.OnClickListener {
	/**
	 * 来自网站更新的裁剪
	 */
	public static final int WEB_SITE_UPDATE_FLAG = 1;
	/**
	 * 来自优惠券的裁剪
	 */
	public static final int COUPONS_FLAG = 0;
	/**
	 * 认证的裁剪
	 */
	public static final int REALNAME_AUTHENTICATE_FLAG = 2;

	/**
	 * Selects a 400 by 300 design-pixel frame.
	 */
	public static final int MY_SHOP_IMAGE_FLAG = 3;

	/**
	 * Intent extra keys; PATH carries the source image on the way in and the saved JPEG's path in
	 * the result.
	 */
	public static final String PATH = "imagePath";
	public static final String FROM = "from";
	public static final String APPPICTURE_WIDTH = "width";
	public static final String APPPICTURE_HEIGHT = "height";

	/**
	 * Stays -1 when the caller passes no FROM extra, which matches no flag, so no image is loaded.
	 */
	private int from = -1;
	private ClipImageLayout mClipImageLayout;
	private int width, height;

	private int screenWidth;
	private NavigationBarView naView;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		findViews();
	}

	private void findViews() {
		// The screen width must be read before any px_To_px call, since that method scales by
		// screenWidth and would return 0 otherwise.
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		naView = (NavigationBarView) findViewById(R.id.clipimage_NavigationBarView);
		naView.getEditBtn().setOnClickListener(this);
		naView.getLeftBtn().setOnClickListener(this);
		Intent intent = getIntent();
		String imagePath = intent.getStringExtra(PATH);
		from = intent.getIntExtra(FROM, -1);
		// Without a path the clip layout is never initialised and width stays 0.
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}
		if (from == WEB_SITE_UPDATE_FLAG) {
			// Only this source lets the caller choose the frame; the defaults scale 1000x660, so
			// on a 720-pixel-wide screen they become 666x440.
			width = intent.getIntExtra(APPPICTURE_WIDTH, px_To_px(1000));
			height = intent.getIntExtra(APPPICTURE_HEIGHT, px_To_px(660));

			bitmap = ImageTools.getClipImageByPath(imagePath);
			mClipImageLayout.init(bitmap, width, height);

		} else if (from == COUPONS_FLAG) {
			width = px_To_px(1000);
			height = px_To_px(400);

			bitmap = ImageTools.getClipImageByPath(imagePath);
			mClipImageLayout.init(bitmap, width, height);

		} else if (from == REALNAME_AUTHENTICATE_FLAG) {
			width = px_To_px(400);
			height = px_To_px(280);

			bitmap = ImageTools.getClipImageByPath(imagePath);
			mClipImageLayout.init(bitmap, width, height);

		}else if(from == MY_SHOP_IMAGE_FLAG){
			width = px_To_px(400);
			height = px_To_px(300);

			bitmap = ImageTools.getClipImageByPath(imagePath);
			mClipImageLayout.init(bitmap, width, height);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_edit_btn:
			// The local bitmap hides the field: the clip is scaled, and that scaled copy is what
			// gets written and recycled here, while the loaded source is recycled in onDestroy.
			Bitmap bitmap = mClipImageLayout.clip();
			bitmap = zoomImage(bitmap, width);
			FileOutputStream fosout = null;
			boolean saved = false;
			File file = new File(Constant.PICTURE_DIR);
			// The file name is the current time in milliseconds, so each confirmed crop gets its
			// own file.
			String ou = Constant.PICTURE_DIR + System.currentTimeMillis()
					+ ".jpg";
			try {
				if (!file.exists()) {
					file.mkdirs();
				}
				fosout = new FileOutputStream(ou);
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fosout);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fosout != null) {
					try {
						fosout.close();
					} catch (IOException e) {
						// A failed close counts as a failed save, so no path is returned for a
						// file that may be incomplete.
						saved = false;
						e.printStackTrace();
					}
				}
				// RESULT_OK and the path are returned only when the file was written.
				if (saved) {
					Intent intent = new Intent();
					intent.putExtra(PATH, ou);
					setResult(RESULT_OK, intent);
				}
				bitmap.recycle();
				finish();
			}
			break;
		case R.id.nav_left:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * 缩放Bitmap
	 * 
	 * @param bgimage
	 *            要缩放的Bitmap
	 * @param newWidth
	 *            新的宽度
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算缩放率，新尺寸除原始尺寸
		float scaleWidth = ((float) newWidth) / width;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleWidth);
		// The one factor taken from the width is applied to both axes, so the aspect ratio is
		// kept: a 500x330 clip with newWidth 666 gives a factor of 1.332 and about a 666x440
		// result.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	// 根据屏幕比例进行px转px
	public int px_To_px(float px) {
		// Maps a length on a 1080-pixel-wide design to this screen and truncates: 400 on a
		// 720-pixel screen gives 266.
		return (int) (px / 1080 * screenWidth);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only what getIntent returns is updated here; the image and frame set up from onCreate
		// stay as they are.
		setIntent(intent);
	}

}
