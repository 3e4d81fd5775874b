/*
 * Stand-in for BGAQRCode's code image encoder, which no registry serves. It draws the codes with
 * ZXing core.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Makes black-on-white code bitmaps synchronously; call off the UI thread for large codes.
 */
public class QRCodeEncoder {

    private QRCodeEncoder() {
    }

    /**
     * A size by size QR code of the UTF-8 content with error correction H and a one-module quiet
     * zone; null when the content cannot be encoded.
     */
    public static Bitmap syncEncodeQRCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            return toBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints), 0);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A Code 128 barcode width by height pixels; with textHeight above 0 the content is written
     * under the bars in text of that height, which adds to the height. Null when the content
     * cannot be encoded.
     */
    public static Bitmap syncEncodeBarcode(String content, int width, int height, int textHeight) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            Bitmap bitmap = toBitmap(new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, height, hints),
                    Math.max(0, textHeight));
            if (textHeight > 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTextSize(textHeight);
                paint.setTextAlign(Paint.Align.CENTER);
                new Canvas(bitmap).drawText(content, width / 2f, height + textHeight - paint.descent(), paint);
            }
            return bitmap;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Draws the matrix black on white, with extraHeight white rows below it. */
    private static Bitmap toBitmap(BitMatrix matrix, int extraHeight) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * (h + extraHeight)];
        java.util.Arrays.fill(pixels, Color.WHITE);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * w + x] = Color.BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h + extraHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h + extraHeight);
        return bitmap;
    }
}
