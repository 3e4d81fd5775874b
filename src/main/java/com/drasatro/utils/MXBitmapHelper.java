/*
 * Prepares pictures for ESC/POS printing. adjustBitmap decodes a file and narrows it to the paper
 * width, changeBitmap2PrintBytes sets each pixel to black or white against a threshold, and raster
 * packs that black-and-white grid into a GS v 0 command. MXPosTranslatorAndroid also calls raster
 * directly for QR codes.
 */
package com.drasatro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;

/**
 * Turns pictures into ESC/POS raster images (GS v 0): scaled to fit the paper, then each pixel
 * printed black when darker than a threshold.
 */
public class MXBitmapHelper {

    /** Printable width of a 58 mm receipt printer in dots; wider pictures are scaled down. */
    public static final int MAX_PRINT_WIDTH = 384;

    /**
     * Reads a picture file and scales it down to at most MAX_PRINT_WIDTH dots wide, keeping its
     * proportions; null when the file cannot be decoded.
     */
    public static Bitmap adjustBitmap(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first decode only reads the picture's size and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decode at a reduced size first when the picture is much wider than the paper.
        int sample = 1;
        // Halves the decode size while the result stays at least 384 wide: a 1600-wide picture
        // gives sample 4, is decoded 400 wide, and is then scaled to 384. A failed size read
        // leaves sample at 1.
        while (bounds.outWidth / (sample * 2) >= MAX_PRINT_WIDTH) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null || bitmap.getWidth() <= MAX_PRINT_WIDTH) {
            return bitmap;
        }
        // Keeps the ratio in integer maths, so 400x300 becomes 384x288, and never less than one
        // row.
        int height = Math.max(1, bitmap.getHeight() * MAX_PRINT_WIDTH / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, MAX_PRINT_WIDTH, height, true);
        // createScaledBitmap may return the same bitmap, which must not be recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * The GS v 0 raster command for the bitmap followed by a line feed. A pixel prints black when
     * its grey level (0 black .. 255 white) is below threshold; transparent pixels stay white.
     * A null bitmap gives no bytes.
     */
    public static byte[] changeBitmap2PrintBytes(Bitmap bitmap, int threshold) {
        if (bitmap == null) {
            return new byte[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        boolean[] black = new boolean[width * height];
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int pixel = row[x];
                // Pixels that are mostly transparent stay white whatever their colour.
                if (Color.alpha(pixel) < 128) {
                    continue;
                }
                // Grey level weights red, green and blue by 0.299, 0.587 and 0.114 in integers:
                // pure red gives 255*299/1000 = 76, which prints black at threshold 128.
                int grey = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                black[y * width + x] = grey < threshold;
            }
        }
        return raster(black, width, height);
    }

    /**
     * GS v 0 for a black-and-white image given row by row (true = black), then a line feed.
     */
    public static byte[] raster(boolean[] black, int width, int height) {
        // Rows are padded to whole bytes: width 384 gives 48 bytes, and width 100 gives 13 bytes
        // with the last 4 bits unused.
        int bytesPerRow = (width + 7) / 8;
        // 8 header bytes, then the image bytes, then one trailing line feed.
        byte[] command = new byte[8 + bytesPerRow * height + 1];
        command[0] = 0x1D;
        command[1] = 0x76;
        command[2] = 0x30;
        // Mode 0, normal size.
        command[3] = 0x00;
        // Width in bytes and height in dots, each stored low byte first.
        command[4] = (byte) (bytesPerRow & 0xFF);
        command[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        command[6] = (byte) (height & 0xFF);
        command[7] = (byte) ((height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (black[y * width + x]) {
                    // The leftmost pixel takes the high bit: x = 9 sets bit 0x40 of the row's
                    // second byte.
                    command[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        command[command.length - 1] = 0x0A;
        return command;
    }
}
