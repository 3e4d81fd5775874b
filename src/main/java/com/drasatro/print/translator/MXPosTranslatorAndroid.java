/*
 * Builds an ESC/POS job for receipt printers in the byte array bs, which always begins with the
 * ESC @ reset. Every setter and add method appends its command through append, so the order of
 * calls is the order in which the printer runs them. printTimes wraps everything built so far into
 * copies, each ending with a feed and a cut, and getResult hands the array out. clear goes back to
 * a job holding only the reset.
 */
package com.drasatro.print.translator;

import com.drasatro.frame.utils.MXUtilsArray;
import com.drasatro.print.core.MXPrintTranslator;
import com.drasatro.utils.MXBitmapHelper;
import com.drasatro.utils.MXPrintHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds ESC/POS commands for receipt printers on Android into the byte array bs: text in GBK,
 * padded with spaces to the column width, QR codes and pictures as raster images, barcodes as
 * CODE128. Subclasses may append their own commands to bs.
 */
public class MXPosTranslatorAndroid implements MXPrintTranslator {

    /** ESC @: resets the printer at the start of every job. */
    private static final byte[] INIT = {0x1B, 0x40};
    /** QR code side in dots. */
    private static final int QR_SIZE = 240;
    /** Lines fed before each cut so the last line clears the cutter. */
    private static final int FEED_BEFORE_CUT = 4;

    /**
     * A clone, so the static INIT constant is never itself the job's array.
     */
    protected byte[] bs = INIT.clone();

    @Override
    public void setLeft() {
        append(MXPrintHelper.setLeft());
    }

    @Override
    public void setRight() {
        append(MXPrintHelper.setRight());
    }

    @Override
    public void setCenter() {
        append(MXPrintHelper.setCenter());
    }

    /**
     * 1 normal, 2 double width and height, 3 double height, 4 triple, 5 quadruple; others normal.
     */
    @Override
    public void setFont(int value) {
        switch (value) {
            case 2:
                append(MXPrintHelper.font_2);
                break;
            case 3:
                append(MXPrintHelper.font_3);
                break;
            case 4:
                append(MXPrintHelper.font_4);
                break;
            case 5:
                append(MXPrintHelper.font_5);
                break;
            default:
                append(MXPrintHelper.font_1);
                break;
        }
    }

    @Override
    public void setLineSpace(int value) {
        append(MXPrintHelper.setLineSpace(value));
    }

    /**
     * Ends every copy with a paper feed and a cut, then repeats the whole job num times.
     */
    @Override
    public void printTimes(int num) {
        // Each copy is the job so far, including its ESC @ reset, followed by four feed lines and
        // a cut; for num 2, bs becomes two such copies back to back.
        byte[] one = MXUtilsArray.combineArray(bs, feedLines(FEED_BEFORE_CUT));
        one = MXUtilsArray.combineArray(one, MXPrintHelper.cutPaper());
        byte[] all = new byte[0];
        // Math.max still gives one copy when num is 0 or negative.
        for (int i = 0; i < Math.max(1, num); i++) {
            all = MXUtilsArray.combineArray(all, one);
        }
        // Anything appended after this lands after the last cut, not inside each copy.
        bs = all;
    }

    @Override
    public void sing() {
        append(MXPrintHelper.sing());
    }

    @Override
    public void cut() {
        append(feedLines(FEED_BEFORE_CUT));
        append(MXPrintHelper.cutPaper());
    }

    @Override
    public void openCashbox() {
        append(MXPrintHelper.openMoneyTank());
    }

    @Override
    public void addStringLn(String align, int size, String value) {
        // The padding is applied before the newline is added, so the newline does not count toward
        // the column width.
        append(encode(pad(align, size, value) + "\n"));
    }

    @Override
    public void addString(String align, int size, String value) {
        append(encode(pad(align, size, value)));
    }

    /**
     * CODE128 barcode, 80 dots high, with its text printed below.
     */
    @Override
    public void addBarCodeImage(String data) {
        // The {B prefix selects CODE128 code set B and counts toward the length byte sent in the
        // command.
        byte[] text = encode("{B" + data);
        // Function 73 is CODE128 and takes its data length as a single byte; the (byte) cast keeps
        // only the low 8 bits of the encoded length.
        byte[] command = new byte[]{
                0x1D, 0x68, 80,          // GS h: height
                0x1D, 0x77, 2,           // GS w: module width
                0x1D, 0x48, 2,           // GS H: text below
                0x1D, 0x6B, 73, (byte) text.length};
        append(command);
        append(text);
        // A line feed ends the barcode line so that following text starts below it.
        append(new byte[]{0x0A});
    }

    /**
     * QR code (UTF-8, error correction M) drawn as a raster image.
     */
    @Override
    public void addQrImage(String data) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A quiet zone of only one module keeps more of the 240-dot square for the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        // If encoding fails, for example because the data is too long for a QR code, the error is
        // printed and nothing is appended, so the rest of the job is unaffected.
        try {
            BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // The matrix is copied into the flat layout raster expects: index y * width + x, true
            // for a dark module.
            boolean[] black = new boolean[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    black[y * width + x] = matrix.get(x, y);
                }
            }
            append(MXBitmapHelper.raster(black, width, height));
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picture at path, scaled to the paper; threshold is the black/white cut-off (128 usual).
     */
    @Override
    public void addImage(String path, int threshold) {
        // A file that cannot be decoded gives a null bitmap and therefore no bytes, so that
        // picture is left out of the job.
        append(MXBitmapHelper.changeBitmap2PrintBytes(MXBitmapHelper.adjustBitmap(new File(path)), threshold));
    }

    /**
     * ESC d n: feeds times lines.
     */
    @Override
    public void scroll(int times) {
        append(feedLines(times));
    }

    @Override
    public boolean isLabel() {
        return false;
    }

    /**
     * The commands built so far (byte[]).
     */
    @Override
    public Object getResult() {
        return bs;
    }

    @Override
    public void clear() {
        bs = INIT.clone();
    }

    protected void append(byte[] bytes) {
        bs = MXUtilsArray.combineArray(bs, bytes);
    }

    private static byte[] feedLines(int lines) {
        // ESC d takes one byte, so the count is clamped to 0..255: feedLines(300) feeds 255 lines
        // and a negative count feeds none.
        return new byte[]{0x1B, 0x64, (byte) Math.max(0, Math.min(255, lines))};
    }

    private static byte[] encode(String text) {
        try {
            // GBK encodes a Chinese character as two bytes, and pad relies on that to count it as
            // two columns.
            return text.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    /**
     * Pads the text with spaces to size columns ("l" left, "c" centred, "r" right), counting a
     * Chinese character as two columns; size -1 or text already that wide leaves it unchanged.
     */
    private static String pad(String align, int size, String text) {
        if (text == null) {
            text = "";
        }
        // Width is measured in encoded bytes: "总计12" is 2+2+1+1 = 6 columns, so with size 10, free
        // is 4.
        int free = size - encode(text).length;
        // size -1 is caught by size < 0; a negative free means the text is wider than size, and it
        // is printed in full, not cut.
        if (size < 0 || free <= 0) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        // Any align other than "r" or "c" acts as left; for "c" the odd space goes to the right,
        // so free 5 gives 2 spaces before and 3 after.
        int left = "r".equals(align) ? free : "c".equals(align) ? free / 2 : 0;
        for (int i = 0; i < left; i++) {
            builder.append(' ');
        }
        builder.append(text);
        // Starting at left makes the total number of spaces exactly free.
        for (int i = left; i < free; i++) {
            builder.append(' ');
        }
        return builder.toString();
    }
}
