/*
 * Stand-in for the Sunmi scan SDK's Image: a camera frame for ImageScanner. The format named by the
 * app is "Y800" (8-bit grey); the first width*height bytes of the data are read as that grey plane,
 * which is also the luminance plane of a camera preview frame. The crop is (x, y, width, height) in
 * the frame's own coordinates.
 */
package com.sunmi.scan;

public class Image {
    private final int width;
    private final int height;
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;
    private byte[] data;

    /**
     * format is not stored, and the data is always read as grey, unlike the Sunmi SDK's Image,
     * which keeps the format it is given.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public void setCrop(int x, int y, int w, int h) {
        // Kept inside the frame: a crop reaching past an edge is cut at that edge.
        cropX = Math.max(0, Math.min(x, width));
        cropY = Math.max(0, Math.min(y, height));
        cropWidth = Math.max(0, Math.min(w, width - cropX));
        cropHeight = Math.max(0, Math.min(h, height - cropY));
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getCropX() {
        return cropX;
    }

    int getCropY() {
        return cropY;
    }

    int getCropWidth() {
        return cropWidth;
    }

    int getCropHeight() {
        return cropHeight;
    }

    byte[] getData() {
        return data;
    }
}
