/*
 * Shows file-based images in ImageViews, keeping decoded bitmaps in a soft-reference map keyed by
 * path. displayBmp prefers the thumbnail path over the full image path. A cached bitmap is applied
 * at once. Otherwise the view is cleared and a new thread decodes the thumbnail, then falls back
 * to a downscaled full image, then to a placeholder drawable. The decoded bitmap is cached and
 * passed to the callback on the handler.
 */
package com.welnevia.wabutler.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.welnevia.wabutler.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {
    public interface ImageCallback {
        void imageLoad(ImageView iv, Bitmap bmp, Object... imagePath);
    }

    /**
     * Created with the constructing thread's looper, so load callbacks run on that thread. The
     * object must be built on a thread that has a looper.
     */
    public Handler handler = new Handler();

    /**
     * Written from the worker threads and read on the caller's thread, so every access locks it.
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    public void displayBmp(final Context context, final ImageView iv,
                           final String thumbPath, final String imagePath,
                           final ImageCallback callback) {
        // When both paths are empty the view is left untouched.
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(imagePath)) return;

        final boolean isThumbPath;
        final String path;
        if (!TextUtils.isEmpty(thumbPath)) {
            path = thumbPath;
            isThumbPath = true;
        } else if (!TextUtils.isEmpty(imagePath)) {
            path = imagePath;
            isThumbPath = false;
        } else {
            return;
        }

        SoftReference<Bitmap> ref;
        synchronized (imageCache) {
            ref = imageCache.get(path);
        }
        // A soft reference can be cleared under memory pressure; a null bitmap falls through to a
        // fresh load.
        if (ref != null) {

            Bitmap bmp = ref.get();

            if (bmp != null) {

                if (callback != null) {
                    callback.imageLoad(iv, bmp, imagePath);
                }
                iv.setImageBitmap(bmp);

                return;
            }

        }
        // Clears any previous image while loading. On this path the view is updated only through
        // the callback.
        iv.setImageBitmap(null);
        new Thread() {
            Bitmap thumb;

            @SuppressWarnings("deprecation")
            public void run() {
                try {
                    if (isThumbPath) {
                        thumb = BitmapFactory.decodeFile(thumbPath);
                        if (thumb == null) {
                            thumb = revitionImageSize(imagePath);
                        }
                    } else {
                        thumb = revitionImageSize(imagePath);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The placeholder is also cached under the path, so later calls for the same path
                // get it without trying to decode the file again.
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.icon_addpic_unfocused);

                }

                put(path, thumb);

                if (callback != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.imageLoad(iv, thumb, imagePath);
                        }
                    });
                }
            }


        }.start();
    }

    private void put(String path, Bitmap bmp) {
        if (!TextUtils.isEmpty(path) && bmp != null) {
            synchronized (imageCache) {
                imageCache.put(path, new SoftReference<Bitmap>(bmp));
            }
        }
    }

    /**
     * A bounds-only pass reads the size. It then finds the smallest i for which both dimensions
     * shifted right by i are at most 256, and decodes with inSampleSize 2^i. For 1000x600, i=2
     * gives 250x150 and a sample size of 4. The file is opened again because the first stream has
     * been consumed.
     */
    public Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        Bitmap bitmap = null;
        while (true) {
            if ((options.outWidth >> i <= 256)
                    && (options.outHeight >> i <= 256)) {
                in = new BufferedInputStream(new FileInputStream(new File(path)));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
                break;
            }
            i += 1;
        }
        return bitmap;
    }

}
