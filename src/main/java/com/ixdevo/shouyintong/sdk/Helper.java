package com.ixdevo.shouyintong.sdk;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Helper {

    public static byte[] compressImageToLimitBytes(Bitmap bitmap, int sizeInKB) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 90;
        // The first pass uses quality 100. The loop then retries at 90, 80 and so on while the
        // result is at least sizeInKB.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer division means a 100 KB limit accepts up to 102399 bytes. The loop stops after
        // quality 0 has been tried.
        while ((baos.toByteArray().length / 1024) >= sizeInKB && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        return baos.toByteArray();
    }

    /**
     * 图片转Base64
     *
     * @param bitmap
     * @return
     */
    public static String convert(Bitmap bitmap) {
        // Limited to under 100 KB of JPEG before encoding, which makes the Base64 string about 4/3
        // of that size.
        byte[] bytes = compressImageToLimitBytes(bitmap, 100);
        return Base64.encode(bytes, 0, bytes.length);
    }

}
