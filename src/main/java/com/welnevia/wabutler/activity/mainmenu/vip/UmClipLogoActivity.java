/*
 * Lets the user crop an image whose path arrives in the PATH extra, scales the crop to 150 px
 * wide, saves it as a JPEG in Constant.PICTURE_DIR and returns the new file's path. onCreate calls
 * findViews, which reads the intent, loads the bitmap and sets up ClipImageLayout with a 150 by
 * 150 frame, round when "isCircle" is true. Tapping the edit button clips, scales, writes the file
 * and finishes. The back button finishes with no result. onDestroy recycles the source bitmap.
 */
package com.welnevia.wabutler.activity.mainmenu.vip;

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
import com.welnevia.wabutler.common.constant.Constant;
import com.welnevia.wabutler.common.util.ImageTools;
import com.welnevia.wabutler.view.ClipImageLayout;
import com.welnevia.wabutler.view.NavigationBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 图片裁剪
 */
@Deprecated
public class UmClipLogoActivity extends Activity implements View.OnClickListener {

    /**
     * PATH carries the source image path coming in and the cropped file path going back out.
     */
    public static final String FROM = "from";
    public static final String PATH = "imagePath";
    public final static String APPPICTURE_HEIGHT = "height";
    public final static String APPPICTURE_WIDTH = "width";

    private NavigationBarView naView;

    private ClipImageLayout mClipImageLayout;

    private int screenWidth;

    private int width;
    private int height;
    private Bitmap bitmap;
    /**
     * Read from the FROM extra, and -1 when the caller does not pass it.
     */
    private int from = -1;    //0 会员卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_picture);
        findViews();
    }

    private void findViews() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);

        naView = (NavigationBarView) findViewById(R.id.clipimage_NavigationBarView);
        naView.getEditBtn().setOnClickListener(this);
        naView.getLeftBtn().setOnClickListener(this);

        Intent intent = getIntent();
        String path = intent.getStringExtra(PATH);
        from = intent.getIntExtra(FROM, -1);

        // With a missing or empty path no bitmap is loaded and the clip layout is not initialized.
        if (!TextUtils.isEmpty(path)) {
            // The crop frame is fixed at 150 by 150, and width is also the target width that
            // zoomImage uses when saving.
            width = 150;
            height = 150;
            bitmap = ImageTools.getClipImageByPath(path);
            mClipImageLayout.setCircle(intent.getBooleanExtra("isCircle", false));
            mClipImageLayout.init(bitmap,width,height);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_edit_btn:
                Bitmap b = mClipImageLayout.clip();
                // Scales the clipped bitmap so its width becomes 150 px, keeping the aspect ratio.
                Bitmap bc = zoomImage(b, width);
                FileOutputStream fio = null;
                boolean saved = false;

                File file = new File(Constant.PICTURE_DIR);
                // The name is the current millisecond time, so each save writes a new file instead
                // of overwriting an older one.
                String picName = Constant.PICTURE_DIR + System.currentTimeMillis() + ".jpg";
                try {
                    if (!file.exists())
                        file.mkdirs();

                    fio = new FileOutputStream(picName);
                    // compress returns false when the JPEG could not be written, and saved then
                    // stays false.
                    saved = bc.compress(Bitmap.CompressFormat.JPEG, 100, fio);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != fio) {
                        try {
                            fio.close();
                        } catch (IOException e) {
                            // A failed close also counts as a failed save, so no path is returned.
                            saved = false;
                            e.printStackTrace();
                        }
                    }
                    // RESULT_OK and the path are returned only when the file was written.
                    if (saved) {
                        Intent imageIntent = new Intent();
                        imageIntent.putExtra(PATH, picName);
                        setResult(RESULT_OK, imageIntent);
                    }
                    // The scaled copy is recycled here, and the source bitmap in onDestroy. The
                    // activity finishes whether or not the save worked, and without setResult the
                    // caller receives RESULT_CANCELED.
                    bc.recycle();
                    finish();
                }

                break;
            case R.id.nav_left:
                finish();
                break;
            default:
                break;
        }
    }

    /*
     * 将像素值取整
     * */
    public int px_To_px(float px_width) {

        // The cast truncates toward zero, so 149.9f becomes 149.
        int width = (int) px_width;
        return width;
    }

    @Override
    protected void onDestroy() {
        if (null != bitmap) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * 拉伸或压缩Bitmap对象
     *
     *
     */

    public static Bitmap zoomImage(Bitmap bgimage, double newWidth) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        // One factor, newWidth / width, is applied to both axes; a 300 x 200 crop with newWidth
        // 150 gives 0.5 and a 150 x 100 result.
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 按宽度计算缩放率
        float scaleWidth = ((float) newWidth) / width;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleWidth);
        // Filtering is on (true) for smoother scaling, and a new bitmap is returned while bgimage
        // is left untouched.
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent, but only onCreate reads the
        // extras, so a new intent does not reload the image.
        setIntent(intent);
    }
}
