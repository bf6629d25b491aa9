package com.dorsaza.upos.sdk.printer.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;

@SuppressWarnings("deprecation")
public class MonochromeConverter {
	
	private static final String LOG_TAG = "PrinterSample";
	WebView webView;
	OnBitmapListener listener;
	int targetWidth, targetHeight;
	Object lock = new Object();
	Bitmap result = null;
	private byte[] pixelBuffer;
	private byte[] monoBits;
	private int rowBytes;
	private int width;
	private int height;
	private int pixelCount = 0;
	private byte[] printBytes;
	private int bmpWidth = 0;
	private int bmpHeight = 0;
	int printWidth = 0;
	
	public static synchronized MonochromeConverter newInstance() {
		return new MonochromeConverter();
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}
	
	public void setListener(OnBitmapListener listener) {
		this.listener = listener;
	}
	
	public void startRender() {
		RenderTask task = new RenderTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	void convertBitmap(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// Bits per row padded to 32 bits: width 382 gives 12 * 4 * 8 = 384 pixels, matching
		// BmpEncoder's 48-byte row.
		rowBytes = ((width + 31) / 32) * 4 * 8;
		pixelBuffer = new byte[rowBytes * height];
		monoBits = new byte[rowBytes * height / 8];
		// Counts padded pixels, so the loop below also reads padding slots of the pixel array.
		pixelCount = rowBytes * height;
		thresholdPixels(bitmap, width, height);
		printBytes = convertToMonoBmp(bitmap);
	}

	/*
	 * Converts the pixels into one bit each, most-significant-bit first for
	 * the leftmost of every 8 pixels.
	 */
	private void thresholdPixels(Bitmap bitmap, int width, int height) {

		try {

			int[] pixels = new int[pixelCount];
			// Stride is the padded row, so every row starts on a 32-bit boundary and the padding
			// slots stay zero.
			bitmap.getPixels(pixels, 0, rowBytes, 0, 0, width, height);

			int pixel;
			// Compares as signed ints; opaque pixels brighter than this value set their bit to
			// white.
			int threshold = 0xFF888888;
			int mask = 0x80;
			int byteNum = 0;
			for (int ii = 0; ii < pixelCount; ii += 1) {
				pixel = pixels[ii];
				if (pixel > threshold) {
					// this bit makes the white
					monoBits[byteNum] |= mask;
				}

				if (mask == 1) {
					mask = 0x80;
					byteNum += 1;
				} else {
					mask = mask >> 1;
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, e.toString());
		}
	}

	/*
	 * Converts 4 bytes of a byte array into an int using little endian byte
	 * order
	 */
	private int readInt(byte[] buffer, int pos) {
		return ((buffer[pos + 3] & 0xFF) << 24) | ((buffer[pos + 2] & 0xFF) << 16)
				| ((buffer[pos + 1] & 0xFF) << 8) | (buffer[pos] & 0xFF);
	}

	/*
	 * Converts 2 bytes of a byte array into a short using little endian byte
	 * order
	 */
	private int readShort(byte[] buffer, int pos) {
		return ((buffer[pos + 1] & 0xFF) << 8) | (buffer[pos] & 0xFF);
	}
	
	private byte[] convertToMonoBmp(Bitmap bitmap) {
		BmpEncoder bmpEncoder = new BmpEncoder();
		byte[] retList = bmpEncoder.encode(monoBits, bitmap.getWidth(),
				bitmap.getHeight());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ALPHA_8;  
		// Decoded only to fill result, which RenderTask hands to the listener; the encoded bytes
		// are then parsed again below.
		result = BitmapFactory.decodeByteArray(retList, 0, retList.length, opts);
		final WeakReference<Bitmap> sbmp = new WeakReference<Bitmap>(result);
		result = null;
		result = sbmp.get();
		InputStream bmp = new BufferedInputStream(new ByteArrayInputStream(retList));
		try {
			byte[] header = new byte[14]; // bmp file head
			byte[] info = new byte[40]; // bmp info
			boolean invertColors = true; // flag for inverting the colours
			int bpp; // bits per pixel
			int bmpRowBytes; // bytes per row
			int offset, addrIncOnNewRow; // helpers for copying the rows
			bmp.read(header, 0, 14);

			if (!(new String(header, 0, 2, "GBK").equals("BM"))) {
				return null;
			}

			bmp.read(info, 0, 40);

			int newWidth = readInt(info, 4);
			int newHeight = readInt(info, 8);

			// Both sizes rounded up to multiples of 8 so packBits can form whole bytes of 8
			// pixels.
			bmpWidth = (newWidth + 7) / 8 * 8;
			bmpHeight = (newHeight + 7) / 8 * 8;

			// Only uncompressed data is accepted.
			if (readInt(info, 16) != 0) {
				return null;
			}

			bpp = readShort(info, 14);
			if (bpp > 1) {
				return null;
			}
			bmpRowBytes = (newWidth * bpp + 31) / 32 * 4;
			addrIncOnNewRow = bmpWidth / 8;
			
			// Starts past the last row so the bottom-up rows are copied top-down.
			offset = addrIncOnNewRow * newHeight;
			byte[] bits = new byte[bmpHeight * addrIncOnNewRow]; // bmp bits(single color)

			// the palette is read into the first bytes
			bmp.read(bits, 0, 8);

			// If the first palette byte is not 0xFF, index 0 is dark and the bits are inverted
			// afterwards.
			invertColors = bits[0] != -1;
			
			// Pads the extra rows added by rounding with the inverse of the first palette byte.
			Arrays.fill(bits, (byte) ~bits[0]);
			
			byte[] row = new byte[bmpRowBytes]; // size of
												// one row
												// on file
			
			// rows are stored bottom-up
			for (int y = 0; y < newHeight; y++) {
				bmp.read(row, 0, bmpRowBytes);
				offset -= addrIncOnNewRow;
				System.arraycopy(row, 0, bits, offset, addrIncOnNewRow);
			}

			if (invertColors) {
				invertBytes(bits);
			}

			return packBits(bits, bmpWidth, bmpHeight);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** Inverts bytes **/
	private void invertBytes(byte[] bits) {
		for (int ii = 0; ii < bits.length; ii += 1) {
			bits[ii] = (byte) ~bits[ii];
		}  
	}
	
	/**
	 * Repacks the row-major bits into bytes of 8 vertical pixels, the lowest
	 * bit being the top one, band of 8 rows after band of 8 rows.
	 */
	private byte[] packBits(byte[] rowMajor, int width, int height) {
		int colBits = width / 8;
		byte[] columnMajor = new byte[height * colBits];

		for (int col = 0; col < width; col++) {
			// it starts out row major
			int sourceCol = col / 8;
			for (int row = 0; row < height; row++) {
				// Source bits are most-significant-first, leftmost pixel in bit 7.
				int mask = 0x80 >>> (col & 7);
			    int idx = row * colBits + sourceCol;
			    if ((rowMajor[idx] & mask) != 0){
			    	// Each output byte holds 8 rows of one column: row 10, column 3 goes to byte 1
			    	// * width + 3, bit 2.
			    	columnMajor[row / 8 * width + col] |= (byte) (1 << (row & 7));
			    }
			}
		}
		return columnMajor;
	}
	
	public void setTargetSize(int targetWidth, int targetHeight) {
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
	}
	
	public void setPrintWidth(int printWidth) {
		this.printWidth = printWidth;
	}
	
	/**
	 * Callers hold lock so this does not run during convertBitmap.
	 */
	final void releaseResources() {
		recycleBitmap(result);
		if (printBytes != null) {  
            printBytes = null;  
        }
		if (monoBits != null) {  
            monoBits = null;  
        }
		if (pixelBuffer != null) {  
            pixelBuffer = null;  
        }
		Log.d(LOG_TAG, "gc release");
		System.gc();
	}
	
	final void recycleBitmap(Bitmap bitmap) {
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			Log.d(LOG_TAG, "gc recycle bitmap");
            System.gc();
		}
		else {
			Log.d(LOG_TAG, "bitmap is null or already recycled");
		}
	}
}
