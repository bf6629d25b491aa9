/*
 * Builds an uncompressed 1-bit-per-pixel BMP from packed monochrome rows: a 14-byte file header, a
 * 40-byte info header, an 8-byte two-entry palette, then the pixel rows. encode returns the bytes
 * in memory and writeFile writes them to a stream and closes it; both first call prepare, which
 * stores the pixels and sizes in fields, so one instance must not be used by two threads at once.
 * Input rows must already be padded to rowSize bytes and ordered top-down. Write errors are
 * printed or logged and not thrown.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BmpEncoder {
	private byte[] signature = { (byte) 'B', (byte) 'M' };
	private int fileSize = 0;
	private int reserved1 = 0;
	private int reserved2 = 0;
	/**
	 * 62 is 14 header bytes plus 40 info bytes plus the 8 palette bytes, so pixels start right
	 * after the palette.
	 */
	private int pixelOffset = 62;
	private int infoHeaderSize = 40;
	private int width = 0;
	private int height = 0;
	private int planes = 1;
	private int bitCount = 1;
	private int compression = 0;
	private int imageSize = 0;
	private int xPixelsPerMeter = 0;
	private int yPixelsPerMeter = 0;
	private int colorsUsed = 2;
	private int colorsImportant = 2;
	private static final int BMP_HEADER_SIZE = 14;
	private static final int INFO_HEADER_SIZE = 40;
	int rowSize = 0; // 每一行所占的字节数

	private byte[] pixels;
	/**
	 * Two BMP palette entries of blue, green, red and reserved: index 0 is black and index 1 is
	 * white, so a set bit prints white.
	 */
	private byte[] palette = { 0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff };

	public BmpEncoder() {}

	/**
	 * Exceptions are swallowed, and writeFileWithClose closes the stream in every case.
	 */
	public void writeFile(FileOutputStream fileOutputStream, byte[] pixels,
			int width, int height) {
		try {
			writeFileWithClose(fileOutputStream, pixels, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] encode(byte[] pixels, int width, int height) {
		ByteArrayOutputStream outputStream = null;
		try {
			prepare(pixels, width, height);
			// The 64 spare bytes cover the 62 bytes of headers and palette, so the buffer need not
			// grow.
			outputStream = new ByteArrayOutputStream(rowSize * this.height + 64);
			writeFileHeader(outputStream);
			writeInfoHeader(outputStream);
			writePixels(outputStream);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On success the bytes are returned; if pixels holds fewer than rowSize times height
		// bytes, writePixels stops at the first out-of-range index and the result is shorter than
		// fileSize.
		if(outputStream != null) {
			return outputStream.toByteArray();
		}
		else {
			return null;
		}
	}

	private void writeFileWithClose(FileOutputStream fileOutputStream,
			byte[] pixels, int width, int height) {
		try {
			prepare(pixels, width, height);
			writeFileHeader(fileOutputStream);
			writeInfoHeader(fileOutputStream);
			writePixels(fileOutputStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean prepare(byte[] pixels2, int width, int height) {
		this.pixels = pixels2;
		// Each row is padded to a multiple of 4 bytes; e.g. width 382 gives (382+31)/32*4 = 48
		// bytes, so height 100 gives 4800 + 62 = 4862.
		this.fileSize = ((width + 31) / 32 * 4) * height
				+ (BMP_HEADER_SIZE + INFO_HEADER_SIZE + palette.length);

		this.width = width;
		this.height = height;
		// Same padding as fileSize since bitCount is 1, and it must match the stride of the
		// supplied pixels.
		rowSize = ((width * bitCount + 31) / 32) * 4;
		return true;
	}

	/**
	 * All header numbers are little-endian, as BMP requires.
	 */
	private void writeFileHeader(FileOutputStream fileOutputStream) {
		try {
			fileOutputStream.write(signature);
			fileOutputStream.write(intToBytes(fileSize));
			fileOutputStream.write(shortToBytes(reserved1));
			fileOutputStream.write(shortToBytes(reserved2));
			fileOutputStream.write(intToBytes(pixelOffset));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void writeInfoHeader(FileOutputStream fileOutputStream) {
		try {
			fileOutputStream.write(intToBytes(infoHeaderSize));
			fileOutputStream.write(intToBytes(width));
			fileOutputStream.write(intToBytes(height));
			fileOutputStream.write(shortToBytes(planes));
			fileOutputStream.write(shortToBytes(bitCount));
			fileOutputStream.write(intToBytes(compression));
			fileOutputStream.write(intToBytes(imageSize));
			fileOutputStream.write(intToBytes(xPixelsPerMeter));
			fileOutputStream.write(intToBytes(yPixelsPerMeter));
			fileOutputStream.write(intToBytes(colorsUsed));
			fileOutputStream.write(intToBytes(colorsImportant));
			fileOutputStream.write(palette);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void writePixels(FileOutputStream fileOutputStream) {
		try {
			// BMP stores rows bottom-up, so the last input row is written first; with height 3 and
			// rowSize 48 this writes bytes 96..143, then 48..95, then 0..47.
			for (int i = height; i > 0; i--) {
				for (int j = (i - 1) * rowSize; j < rowSize + (i - 1) * rowSize; j++) {
					fileOutputStream.write((int) pixels[j] & 0xff);
				}
			}

		} catch (Exception e) {
			Log.e("BMPFile", e.toString());
		}
	}
	
	/**
	 * Same layout as the FileOutputStream overload; the try is needed because write(byte[]) is
	 * declared to throw IOException.
	 */
	private void writeFileHeader(ByteArrayOutputStream fileOutputStream) {
		try {
			fileOutputStream.write(signature);
			fileOutputStream.write(intToBytes(fileSize));
			fileOutputStream.write(shortToBytes(reserved1));
			fileOutputStream.write(shortToBytes(reserved2));
			fileOutputStream.write(intToBytes(pixelOffset));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void writeInfoHeader(ByteArrayOutputStream fileOutputStream) {
		try {
			fileOutputStream.write(intToBytes(infoHeaderSize));
			fileOutputStream.write(intToBytes(width));
			fileOutputStream.write(intToBytes(height));
			fileOutputStream.write(shortToBytes(planes));
			fileOutputStream.write(shortToBytes(bitCount));
			fileOutputStream.write(intToBytes(compression));
			fileOutputStream.write(intToBytes(imageSize));
			fileOutputStream.write(intToBytes(xPixelsPerMeter));
			fileOutputStream.write(intToBytes(yPixelsPerMeter));
			fileOutputStream.write(intToBytes(colorsUsed));
			fileOutputStream.write(intToBytes(colorsImportant));
			fileOutputStream.write(palette);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void writePixels(ByteArrayOutputStream fileOutputStream) {
		try {
			for (int i = height; i > 0; i--) {
				for (int j = (i - 1) * rowSize; j < rowSize + (i - 1) * rowSize; j++) {
					fileOutputStream.write((int) pixels[j] & 0xff);
				}
			}

		} catch (Exception e) {
			Log.e("BMPFile", e.toString());
		}
	}
	

	/**
	 * Keeps only the low 16 bits, least significant byte first; e.g. 1 becomes {1, 0}.
	 */
	private byte[] shortToBytes(int n) {
		byte[] bytes = new byte[2];
		bytes[0] = (byte) (n & 0xff);
		bytes[1] = (byte) (n >> 8 & 0xff);
		return bytes;
	}

	/**
	 * Least significant byte first; e.g. 4862 (0x12FE) becomes {0xFE, 0x12, 0, 0}.
	 */
	private byte[] intToBytes(int n) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) (n & 0xff);
		bytes[1] = (byte) (n >> 8 & 0xff);
		bytes[2] = (byte) (n >> 16 & 0xff);
		bytes[3] = (byte) (n >> 24 & 0xff);
		return bytes;
	}
}
