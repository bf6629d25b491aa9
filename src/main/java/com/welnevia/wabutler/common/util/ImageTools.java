/*
 * Prepares pictures for the app. getImageByIntent turns an album or camera result into a file
 * path, and getClipImageByPath decodes a file at a bounded size and turns it by its EXIF rotation.
 * The save methods write bitmaps, streams or downloads under Constant.PICTURE_DIR. Failures become
 * "" for paths and null for bitmaps rather than exceptions. Every new file is named by
 * newPictureFile, which also creates the folder on first use.
 */
package com.welnevia.wabutler.common.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.welnevia.wabutler.common.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Pictures: reading picked images, turning them upright, and saving them under
 * Constant.PICTURE_DIR.
 */
public class ImageTools {
	/** Longest side a picture is decoded at for clipping. */
	private static final int CLIP_MAX_SIDE = 1280;

	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The rotation stored in the picture's EXIF data: 0, 90, 180 or 270. */
	public static int getBitmapDegree(String path) {
		try {
			// A file with no EXIF orientation reads as normal, and an unreadable file throws
			// IOException; both give 0.
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * The picture at path, scaled down by powers of two until its longest side is at most
	 * CLIP_MAX_SIDE and turned upright; null when it cannot be decoded.
	 */
	public static Bitmap getClipImageByPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, so no pixels are allocated before the sample size is
		// known.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: a 4000 by 3000 picture gives 4000, then 2000, both over 1280, then 1000, so
		// sample is 4 and the picture decodes at 1000 by 750. An unreadable file leaves the sizes
		// at zero or below, so the loop stays at 1 and the second decode returns null.
		while (Math.max(options.outWidth, options.outHeight) / sample > CLIP_MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int degree = getBitmapDegree(path);
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// Builds a rotated, filtered copy; its width and height swap for 90 and 270 degrees.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * The file path of the picture an intent returned. From the album (fromAlbum) it is the
	 * picked content's path, copied under PICTURE_DIR when the provider gives no file; from the
	 * camera it is the thumbnail in the "data" extra, saved under PICTURE_DIR. "" when there is
	 * none.
	 */
	public static String getImageByIntent(Context context, Intent data, boolean fromAlbum) {
		if (data == null) {
			return "";
		}
		if (!fromAlbum) {
			// The bitmap is written at JPEG quality 100, so the path returned is of a new file,
			// not of the camera's own.
			Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
			return bitmap == null ? "" : saveBitmapToSD(bitmap, 100);
		}
		Uri uri = data.getData();
		if (uri == null) {
			return "";
		}
		// A file URI already names a path, so it is returned without checking that the file
		// exists.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// The DATA column may be null or name a missing file; in that case the content is
				// copied instead.
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			return in == null ? "" : saveStream(in);
		} catch (IOException e) {
			return "";
		}
	}

	/** The picture as PNG bytes in Base64, on one line. */
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// NO_WRAP keeps the Base64 text free of the line breaks that the default flags would add.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Saves the picture as a JPEG of the given quality under PICTURE_DIR; its path, or "" on failure. */
	public static String saveBitmapToSD(Bitmap bitmap, int quality) {
		File file = newPictureFile();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return "";
		} finally {
			closeQuietly(out);
		}
	}

	/** Downloads the picture at url under PICTURE_DIR; its path, or "" on failure. */
	public static String saveHttpPicToSD(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// Any status other than 200 gives "" and writes no file.
			if (conn.getResponseCode() != 200) {
				return "";
			}
			return saveStream(conn.getInputStream());
		} catch (IOException e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies the stream in 8 KB blocks into a new picture file, and once the file is open it
	 * closes both streams even when the copy fails.
	 */
	private static String saveStream(InputStream in) throws IOException {
		File file = newPictureFile();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
		return file.getAbsolutePath();
	}

	private static File newPictureFile() {
		File dir = new File(Constant.PICTURE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A name is IMG_, the current milliseconds and a number from 0 to 999, so two saves in the
		// same millisecond rarely share a name.
		return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
