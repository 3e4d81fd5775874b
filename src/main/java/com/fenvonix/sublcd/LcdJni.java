/*
 * Wraps the native sublcd library, which draws text, clears blocks and shows bitmaps on a small
 * display. One shared instance comes from getSubLcd, and every public method is synchronized on
 * it, so calls from different threads reach the native code one at a time. Text is encoded to
 * cp936 bytes before the native draw call, and bitmaps are packed into one bit per pixel, in
 * vertical 8-row pages, before showImage receives them.
 */
package com.fenvonix.sublcd;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.UnsupportedEncodingException;

public class LcdJni {
    //======================================================================================================
    static {
        // Runs once when the class is first loaded; if the library cannot be found, loadLibrary
        // throws UnsatisfiedLinkError.
        System.loadLibrary("sublcd");
    }
    /*---------------- OLED colors ---------------*/
    public static final int OLED_COLOR_BKG         = 0;
    public static final int OLED_COLOR_FRG         = 1;
    public static final int OLED_COLOR_TRS         = 2;
    /*-----------------------------------------------------------*/
           /*------------------- flag position define ----------------*/
    public static final int SGUI_RIGHT         = 0;
    public static final int SGUI_CENTER        = 1;
    public static final int SGUI_LEFT          = 2;
    private native static  int Init(int wt);
    private native static  int Deinit();
    private static native int getWidth();
    private static native int getHeight();
    private static native int drawText(byte[] pstr, int x0, int y0, int fsz, int clr, int flag);
    private static native int clearBlock(int x0, int y0, int x1, int y1, int flag);
    private static native int showImage(byte[] pdat, int x0, int y0, int nx, int ny);
    private native   int refreshScreen();
    //======================================================================================================

    // 单例对象
    private static LcdJni sublcd;

    public static synchronized LcdJni getSubLcd() {
        if (sublcd == null) {
            sublcd = new LcdJni();
        }
        return sublcd;
    }

    public synchronized int sublcd_init() {
        return  Init(0);
    }

    public synchronized int sublcd_deinit() {
        return Deinit();
    }

    public synchronized int sublcd_getwidth() {
        return getWidth();
    }

    public synchronized int sublcd_getheight() {
        return getHeight();
    }

    public synchronized int sublcd_drawText(String pstr, int x0, int y0, int fsz, int clr, int flag) throws UnsupportedEncodingException {
        // Length is counted in Java chars, not encoded bytes, and longer strings return -1 without
        // reaching native code. The native drawText result is not passed on, so any accepted
        // string yields 0.
        if (pstr.length() > 16) return -1;
        byte[] pbuf = pstr.getBytes("cp936");
        drawText( pbuf, x0, y0, fsz, clr, flag);
        return 0;
    }

    public synchronized int sublcd_clearBlock(int x0, int y0, int x1, int y1, int flag)
    {
        return clearBlock(x0, y0, x1, y1, flag);
    }

    public synchronized int sublcd_refreshScreen()
    {
        return refreshScreen();
    }

    public synchronized int sublcd_show_image(Bitmap wbmp, int pbg_x, int pbg_y) {

        int Wbmp_width = wbmp.getWidth();
        int Wbmp_height = wbmp.getHeight();
        // Sized as (height + 7) * width / 8; a 128×20 bitmap gives 27 * 128 / 8 = 432 bytes, and
        // its rows 0–19 fall in pages 0–2.
        byte[] warray = new byte[(Wbmp_height+7) * Wbmp_width / 8];
        for (int i = 0; i < warray.length; i++) {
            warray[i] = 0;
        }
        int pix;
        int row, col, bit;
        // Pack dark pixels into vertical 8-pixel pages, MSB at the top row
        for (row = 0; row < Wbmp_height; ++row) {
            // Row 10, for example, lands in page 1 with mask 0x20, the third bit from the top of
            // that page.
            bit = byte_bit_old[row % 8];
            pix = row / 8;
            for (col = 0; col < Wbmp_width; ++col) {
                // Only the red channel is tested, so a pixel counts as set when red is below 128.
                // Each row of a page adds a distinct bit, so += acts as a bitwise OR even though
                // byte arithmetic wraps.
                if (Color.red(wbmp.getPixel(col, row)) < 128)
                    warray[pix * Wbmp_width + col] += bit;
            }
        }
        return showImage( warray, pbg_x, pbg_y, Wbmp_width, Wbmp_height);
    }
    private static final byte byte_bit_old[] = {
            (byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10, (byte) 0x08,
            (byte) 0x04, (byte) 0x02, (byte) 0x01
    };
    //======================================================================================================
    private LcdJni() {
    }

}
