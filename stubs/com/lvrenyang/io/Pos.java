/*
 * Stand-in for the lvrenyang printer I/O library's ESC/POS command writer. The library is not
 * served by any registry; this holds only what the cashier app uses.
 */
package com.lvrenyang.io;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Turns print calls into ESC/POS bytes and sends them over the link set with Set.
 */
public class Pos {

    private USBPrinting io;

    /** Chooses the link the commands go to. */
    public void Set(USBPrinting io) {
        this.io = io;
    }

    /**
     * Prints text in GBK. widthTimes and heightTimes enlarge the characters (0 normal, 1 double,
     * up to 7); fontType 1 picks the small font, style bit 3 (0x08) bold and bit 7 (0x80) underline.
     */
    public void POS_TextOut(String text, int charset, int x, int widthTimes, int heightTimes, int fontType,
                            int style) {
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        int w = Math.max(0, Math.min(7, widthTimes));
        int h = Math.max(0, Math.min(7, heightTimes));
        // ESC $ nL nH: absolute horizontal position in dots
        write(cmd, 0x1B, 0x24, x & 0xFF, (x >> 8) & 0xFF);
        // GS ! n: character size
        write(cmd, 0x1D, 0x21, (w << 4) | h);
        // ESC M n: font
        write(cmd, 0x1B, 0x4D, fontType == 1 ? 1 : 0);
        // ESC E n: bold; ESC - n: underline
        write(cmd, 0x1B, 0x45, (style & 0x08) != 0 ? 1 : 0);
        write(cmd, 0x1B, 0x2D, (style & 0x80) != 0 ? 1 : 0);
        byte[] bytes = text.getBytes(Charset.forName("GBK"));
        cmd.write(bytes, 0, bytes.length);
        send(cmd.toByteArray());
    }

    /** Ends the line (CR LF). */
    public void POS_FeedLine() {
        send(new byte[]{0x0D, 0x0A});
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public void POS_S_Align(int align) {
        if (align >= 0 && align <= 2) {
            send(new byte[]{0x1B, 0x61, (byte) align});
        }
    }

    /**
     * Prints a picture scaled to nWidth dots wide as a GS v 0 raster; a pixel prints black when
     * its brightness is below half. nBinaryAlgorithm and nCompressMethod are accepted and not used.
     */
    public void POS_PrintPicture(Bitmap bitmap, int nWidth, int nBinaryAlgorithm, int nCompressMethod) {
        int width = Math.max(8, nWidth);
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int rowBytes = (width + 7) / 8;
        ByteArrayOutputStream cmd = new ByteArrayOutputStream();
        write(cmd, 0x1D, 0x76, 0x30, 0x00, rowBytes & 0xFF, (rowBytes >> 8) & 0xFF, height & 0xFF, (height >> 8) & 0xFF);
        byte[] row = new byte[rowBytes];
        for (int y = 0; y < height; y++) {
            java.util.Arrays.fill(row, (byte) 0);
            for (int x = 0; x < width; x++) {
                int c = scaled.getPixel(x, y);
                int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) > 127 && luminance < 128) {
                    row[x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            cmd.write(row, 0, rowBytes);
        }
        send(cmd.toByteArray());
    }

    private void send(byte[] data) {
        if (io != null) {
            io.Write(data);
        }
    }

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }
}
