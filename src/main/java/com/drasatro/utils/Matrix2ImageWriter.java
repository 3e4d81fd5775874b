package com.drasatro.utils;

import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * <p>
 * Saves BitMatrix to image file that will be encoded in given format.
 * </p>
 *
 */
public class Matrix2ImageWriter {

    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    private Matrix2ImageWriter() {
    }

    /**
     * <p>
     * Returns BufferedImage associated to given BitMatrix object.
     * </p>
     *
     * @param matrix
     * @return BufferedImage
     */
    public static BufferedImage toBufferedImage(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The image is RGB with no alpha, so the alpha bytes in BLACK and WHITE are dropped.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Every module is copied one by one, giving one pixel per module with no scaling.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int color = matrix.get(x, y) ? BLACK : WHITE;
                image.setRGB(x, y, color);
            }
        }
        return image;
    }

    /**
     * <p>
     * Writes BitMatrix to file with given format.
     * </p>
     *
     * @param matrix
     * @param formatName
     * @param file
     * @throws IOException
     */
    public static void writeToFile(BitMatrix matrix, String formatName, File file) throws IOException {
        BufferedImage image = toBufferedImage(matrix);
        // ImageIO.write returns false when no writer supports formatName. That result is turned
        // into an exception so the failure is not silent.
        if (!ImageIO.write(image, formatName, file)) {
            throw new IOException("Could not write an image of format " + formatName + " to " + file);
        }
    }

    /**
     * <p>
     * Writes BitMatrix to stream with given format.
     * </p>
     *
     * @param matrix
     * @param formatName
     * @param stream
     * @throws IOException
     */
    public static void writeToStream(BitMatrix matrix, String formatName, OutputStream stream) throws IOException {
        BufferedImage image = toBufferedImage(matrix);
        // The stream is left open, and closing it is up to the caller.
        if (!ImageIO.write(image, formatName, stream)) {
            throw new IOException("Could not write an image of format " + formatName);
        }
    }
}
