/*
 * Stand-in for the Sunmi scan library's image holder. The device SDK is not served by any
 * registry; this holds only what the cashier app uses.
 */
package com.sunmi.scan;

/**
 * One camera frame to decode, with the part of it to look at.
 */
public class Image {

    private final int width;
    private final int height;
    private final String format;
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;
    private byte[] data;

    /**
     * @param format pixel format; "Y800" is 8-bit luminance, the first width*height bytes of an
     *               NV21 preview frame
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.cropWidth = width;
        this.cropHeight = height;
    }

    /** Limits decoding to the rectangle at (x, y) of the given size, in frame pixels. */
    public void setCrop(int x, int y, int width, int height) {
        this.cropX = x;
        this.cropY = y;
        this.cropWidth = width;
        this.cropHeight = height;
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

    String getFormat() {
        return format;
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
