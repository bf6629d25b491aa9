/*
 * Lets the user crop an image file to a fixed-size frame and returns the saved crop to the caller.
 * onCreate binds views, then initDatas picks the frame size from the FROM extra, decodes the image
 * at PATH and passes both to ClipImageLayout. Two of the cases can take the frame size from extras
 * instead. Tapping the nav bar right button clips the image, scales it to the frame width, saves
 * it at quality 100 and returns its path and FROM with RESULT_OK. A failed save shows a toast and
 * finishes without a result.
 */
package com.welnevia.wabutler.ui.activity.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Toast;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.common.util.Utils;
import com.welnevia.wabutler.view.ClipImageLayout;
import com.welnevia.wabutler.view.NavigationBarView;

public class ClipImageActivity extends Activity implements OnClickListener
{
	/**
	 * PATH names the source image in the request and the saved crop in the result.
	 */
	public static final String PATH = "imagePath";
	public static final String FROM = "from";
	public static final String TITLE = "title";
	/**
	 * Values for FROM, each picking a crop frame size in initDatas.
	 */
	public static final int COUPONS_FLAG = 0;																			//优惠券第一张图片的裁剪
	public static final int WEB_SITE_UPDATE_FLAG = 1;																	//我的店铺信息更新时图片的裁剪
	public static final int REALNAME_AUTHENTICATE_FLAG = 2;																//实名认证图片的裁剪
	public static final int MY_SHOP_IMAGE_FLAG = 3;																		//我的店铺图片的裁剪
	public static final int COUPONS_SECOND_FLAG = 4;																	//优惠券第二张图片的裁剪
	public static final int CARD_USER_PHOTO_FLAG = 5;																	//会员头像的裁剪
    public static final String APPPICTURE_WIDTH = "width";
    public static final String APPPICTURE_HEIGHT = "height";

	private ClipImageLayout mClipImageLayout;

	private NavigationBarView naView;

	private int screenWidth;
	private Bitmap bitmap;
	/**
	 * -1, or any value not listed above, matches no branch, so ClipImageLayout.init is never
	 * called.
	 */
	private int from = -1;
	//第一张裁剪优惠券图片的宽高
	private static final int FIRST_COUPONS_CLIP_WIDTH = 400;
	private static final int FIRST_COUPONS_CLIP_HEIGHT = 225;
	//第二张裁剪优惠券图片的宽高
	private static final int SECOND_COUPONS_CLIP_WIDTH = 150;
	private static final int SECOND_COUPONS_CLIP_HEIGHT = 150;
	/**
	 * Frame size in pixels; width is also the target width when the clipped bitmap is scaled.
	 */
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);

		initViews();
		initDatas();
	}

	private void initViews()
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

		naView = (NavigationBarView) findViewById(R.id.clipimage_NavigationBarView);

		naView.getRightBtn().setOnClickListener(this);
	}

	private void initDatas()
	{
		Intent intent = getIntent();
		String imagePath = intent.getStringExtra(PATH);
		String title = intent.getStringExtra(TITLE);
		if(!TextUtils.isEmpty(title))
		{
			naView.getTitle().setText(title);
		}
        from = intent.getIntExtra(FROM, -1);
		// An empty path skips loading, and the layout is left uninitialised.
		if (!TextUtils.isEmpty(imagePath))
		{
            if(from == WEB_SITE_UPDATE_FLAG){
                // The caller may pass the size in the width and height extras; the fallback is
                // 1000x660.
                width = intent.getIntExtra(APPPICTURE_WIDTH, px_To_px(1000));
                height = intent.getIntExtra(APPPICTURE_HEIGHT, px_To_px(660));
                bitmap = ImageTools.getClipImageByPath(imagePath);
                mClipImageLayout.init(bitmap, width, height);
            }else if(from == COUPONS_FLAG){
                // First coupon frame is 400x225; the second coupon frame below is 150x150.
                width = px_To_px(FIRST_COUPONS_CLIP_WIDTH);
                height = px_To_px(FIRST_COUPONS_CLIP_HEIGHT);
                bitmap = ImageTools.getClipImageByPath(imagePath);
                mClipImageLayout.init(bitmap, width, height);
            }else if(from == COUPONS_SECOND_FLAG){
                width = px_To_px(SECOND_COUPONS_CLIP_WIDTH);
                height = px_To_px(SECOND_COUPONS_CLIP_HEIGHT);
                bitmap = ImageTools.getClipImageByPath(imagePath);
                mClipImageLayout.init(bitmap, width, height);
            } else if (from == REALNAME_AUTHENTICATE_FLAG) {
                width = px_To_px(400);
                height = px_To_px(280);
                bitmap = ImageTools.getClipImageByPath(imagePath);
                mClipImageLayout.init(bitmap, width, height);
            } else if(from == MY_SHOP_IMAGE_FLAG){
                width = px_To_px(150);
                height = px_To_px(150);
                bitmap = ImageTools.getClipImageByPath(imagePath);
                mClipImageLayout.init(bitmap, width, height);
            }else if(from == CARD_USER_PHOTO_FLAG){
                // Member photos default to a 330x330 square unless the extras give a size.
                width = intent.getIntExtra(APPPICTURE_WIDTH, px_To_px(330));
                height = intent.getIntExtra(APPPICTURE_HEIGHT, px_To_px(330));
                bitmap = ImageTools.getClipImageByPath(imagePath);
                mClipImageLayout.init(bitmap, width, height);
            }
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.nav_right:
			// The crop is scaled to width, e.g. a 200-px crop with width 400 gets scale 2.0, and
			// its height doubles with it.
			Bitmap bitmap = mClipImageLayout.clip();
			bitmap = zoomImage(bitmap, width);
			// An empty returned path is treated as a failed save.
			String imagePath = ImageTools.saveBitmapToSD(bitmap, 100);
			if (!TextUtils.isEmpty(imagePath))
			{
				Intent data = new Intent();
				data.putExtra(PATH, imagePath);
				data.putExtra(FROM, from);
				setResult(Activity.RESULT_OK, data);
				// Only the clipped copy is recycled here; the source bitmap field is recycled in
				// onDestroy.
				bitmap.recycle();
				finish();
			} else
			{
				Utils.ShowToast(this, "截取图片失败", Toast.LENGTH_SHORT);
				// No setResult is called, so the caller gets the default canceled result.
				finish();
			}
			break;
		}
	}

	/**
	 * 按比例缩放图片
	 *
	 * @param bgimage 原图
	 * @param newWidth 新图的宽
	 * @return 新的bitmap
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth)
	{
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scale = (float) newWidth / width;
		// 缩放图片动作
		matrix.postScale(scale, scale);
		// The same scale applies to both axes over the full source, e.g. 800x600 with newWidth 400
		// gives scale 0.5 and a filtered 400x300 result.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
		return bitmap;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Later getIntent calls see the new Intent, but initDatas is not rerun, so the shown image
		// stays the same.
		setIntent(intent);
	}

	@Override
	protected void onDestroy()
	{
		// bitmap is null when no branch of initDatas loaded an image.
		if (bitmap != null)
		{
			bitmap.recycle();
		}
		super.onDestroy();
	}

    /**
     * 像素转像素
     */
    public int px_To_px(float pxValue) {
        // Truncates toward zero, e.g. 330.7 becomes 330; the value is otherwise used as pixels
        // unchanged.
        return (int) (pxValue);
    }


}
