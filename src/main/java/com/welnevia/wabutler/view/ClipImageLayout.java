/*
 * Builds a two-layer crop screen: a zoomable image view sits under a border overlay, and both are
 * sized to the same frame. The frame's width is the screen width minus the padding on each side,
 * and its height follows the bitmap's aspect ratio, capped at two thirds of the screen height. The
 * screen size is read once, in the constructor. init must run before clip, because clip hands off
 * to the zoom view that init creates, and setCircle only takes effect if it is called before init.
 */
package com.welnevia.wabutler.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout {

	private ClipZoomImageView mZoomImageView;
	private ClipImageBorderView mClipImageView;
	private boolean isCircle = false;
	private Context mContext;
	
	private int screenWidth;
	private int screenHeight;

	public ClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		systemService.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public void init(Bitmap bitmap, int bitmapWidth, int bitmapHeight,int horizontalPadding)
	{
		mZoomImageView = new ClipZoomImageView(mContext);
		mClipImageView = new ClipImageBorderView(mContext);
		android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		//开始默认选择框占用屏幕宽度，高度最多为屏幕的2/3
		int verticalHeight = (screenWidth - 2* px_To_px(horizontalPadding))*bitmapHeight/ bitmapWidth;
		if(verticalHeight > 2 * screenHeight /3 ){
			verticalHeight = 2*screenHeight / 3;
			// When the height is capped, the padding is recomputed so the frame keeps the bitmap's
			// ratio, e.g. a 600x1200 bitmap gives 1760 > 1280, so the height becomes 1280 and the
			// padding becomes (1080-600*1280/1200)/2 = 220.
			horizontalPadding = (int) ((screenWidth - bitmapWidth * verticalHeight / bitmapHeight )/2);
		}
		mClipImageView.setHorizontalPadding(px_To_px(horizontalPadding));
		mZoomImageView.setHorizontalPadding(px_To_px(horizontalPadding));

		mClipImageView.setVertical(verticalHeight);
		mZoomImageView.setVertical(verticalHeight);

		mClipImageView.setCircle(isCircle);

		if (bitmap != null)
		{
			mZoomImageView.setImageBitmap(bitmap);
		}

		// The zoom view is added before the border view, so the border is drawn on top of the
		// image.
		addView(mZoomImageView, lp);
		addView(mClipImageView, lp);
	}

	public void init(Bitmap bitmap,int bitmapWidth, int bitmapHeight)
	{
		init(bitmap,bitmapWidth,bitmapHeight,100);
	}

	/**
	 * 裁切图片
	 * 
	 * @return
	 */
	public Bitmap clip()
	{
		return mZoomImageView.clip();
	}

	/**
	 *
	 * 按目标宽度等比缩放图片
	 *
	 * @param origin 原图
	 * @param ratio  目标宽度
	 * @return 新的bitmap
	 */
	public static Bitmap zoomImage(Bitmap origin,double ratio) {


		int oldWidth = origin.getWidth();

		//原图的宽度
		float width = (float)oldWidth;

		int oldHeight = origin.getHeight();

		//原图的高度
		float height = (float)oldHeight;

		//缩放的矩阵
		Matrix matrix = new Matrix();

		//缩放矩阵
		matrix.postScale(((float)ratio)/width, ((float)ratio)/width);

		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, (int)width, (int)height, matrix, true);

		return newBM;
	}


	public void setCircle(boolean isCircle) {
		this.isCircle = isCircle;
	}

	/**
	 * Only truncates the float to an int; no density conversion is applied.
	 */
	public int px_To_px(float pxValue) {
		return (int) (pxValue);
	}
}
