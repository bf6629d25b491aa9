/*
 * Lets the user crop a picture and hands it back as a saved JPEG file. The caller passes an image
 * path under PATH, and findViews loads that image into ClipImageLayout with a crop box of 400 by
 * 400 design pixels scaled to the screen width. Tapping the edit button crops the image, rescales
 * the crop to that same width and writes it under Constant.PICTURE_DIR. When the write succeeds,
 * the file path is returned under PATH with RESULT_OK. The left button finishes with no result.
 */
package com.welnevia.wabutler.ui.usermanager;

import android.app.Activity;
import android.content.Context;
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

public class UmClipLogoActivity extends Activity implements
		View.OnClickListener {

	public static final String PATH = "imagePath";
	public static final String FROM = "from";

	public static final String APPPICTURE_WIDTH = "width";
	public static final String APPPICTURE_HEIGHT = "height";

	private int from = -1;

	private ClipImageLayout mClipImageLayout;
	private NavigationBarView naView;

	/**
	 * Display width in pixels, measured in findViews before px_To_px uses it.
	 */
	private int screenWidth;
	private Bitmap bitmap;
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		findViews();
	}

	private void findViews() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		naView = (NavigationBarView) findViewById(R.id.clipimage_NavigationBarView);
		naView.getEditBtn().setOnClickListener(this);
		naView.getLeftBtn().setOnClickListener(this);

		Intent intent = getIntent();
		String imagePath = intent.getStringExtra(PATH);
		from = intent.getIntExtra(FROM, -1);
		// Without a path nothing is loaded into the crop layout, and width and height stay 0.
		if (!TextUtils.isEmpty(imagePath)) {
			width = px_To_px(400);// 横竖屏情况下固定比例
			height = px_To_px(400);
			bitmap = ImageTools.getClipImageByPath(imagePath);
			mClipImageLayout.init(bitmap, width, height);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.nav_edit_btn:
			Bitmap bitmap = mClipImageLayout.clip();
			// The scale factor is width divided by the crop's own width and is applied to both
			// axes, so the aspect ratio is kept.
			bitmap = zoomImage(bitmap, width);// 缩放为固定宽度
			FileOutputStream outStream = null;
			boolean saved = false;

			File dir = new File(Constant.PICTURE_DIR);
			// The file is named by the current time in milliseconds.
			String filePath = Constant.PICTURE_DIR + System.currentTimeMillis() + ".jpg";
			try {
				if (!dir.exists()) {
					dir.mkdirs();
				}
				outStream = new FileOutputStream(filePath);// 将要保存图片的路径
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						// A failed close counts as a failed save, so no path is handed back.
						saved = false;
						e.printStackTrace();
					}
				}
				// This runs in finally; the path is returned as RESULT_OK only when the file was
				// written.
				if (saved) {
					Intent intent = new Intent();
					intent.putExtra(PATH, filePath);
					this.setResult(RESULT_OK, intent);
				}
				// The activity finishes even when saving failed; the caller then gets the default
				// cancelled result and no path.
				bitmap.recycle();
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the source bitmap loaded from imagePath; it is null when no path was given.
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	/***
	 * 图片的缩放方法
	 * 
	 * @param bgimage
	 *            ：源图片资源
	 * @param newWidth
	 *            ：缩放后宽度
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width; 
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
		return bitmap;
	}


	/**
	 * Converts a length given for a 1080-pixel-wide layout to this screen. On a 720-pixel screen,
	 * 400 becomes 400 / 1080 * 720 = 266.67, truncated to 266.
	 */
	public int px_To_px(float mp) {
		int result = (int) (mp / 1080.0f * screenWidth);
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent() calls see the newest one.
		setIntent(intent);
	}
}
