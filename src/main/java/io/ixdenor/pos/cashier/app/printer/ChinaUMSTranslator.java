/*
 * Turns generic print calls into a text script for the ChinaUMSDevice singleton. Text, QR codes,
 * barcodes and images are appended to one ChinaUMSPrintUtil, and clear() prints the accumulated
 * string and resets the builder. The isWrapLine flag links the calls: after an image or
 * addStringLn, the next text goes through addText; after addString, it goes through addOther. Text
 * is padded with spaces to a width that depends on the font chosen by setFont.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.graphics.Bitmap;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.fastjson.JSON;
import com.drasatro.print.core.MXPrintTranslator;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ImageUtil;
import io.ixdenor.pos.cashier.data.PrintImgData;

import java.io.UnsupportedEncodingException;

public class ChinaUMSTranslator implements MXPrintTranslator {
    private int fontSize = 24;
    /**
     * Read by appendSpace: fonts 1 and 3 count each GBK byte once, and every other value counts it
     * twice.
     */
    private int font;
    private int alignment = 1;
    private StringBuilder sb = new StringBuilder();
    private ChinaUMSPrintUtil printerUtil = new ChinaUMSPrintUtil();
    /**
     * Starts true, so the first text of a job goes through addText rather than addOther.
     */
    private boolean isWrapLine = true;

    @Override
    public void setLeft() {
        alignment = 0;
    }

    @Override
    public void setCenter() {
        alignment = 1;
    }

    @Override
    public void setRight() {
        alignment = 2;
    }

    @Override
    public void setLineSpace(int space) {

    }

    @Override
    public void setFont(int font) {
        this.font = font;

        // Font 2 selects format "l" with fontSize 24; any other value, including 0 before setFont
        // is called, selects "n" with 32.
        if (font==2) {
            printerUtil.setNextFormat("l", "l");
            fontSize = 24;
        } else {
            printerUtil.setNextFormat("n", "n");
            fontSize = 32;
        }
    }

    @Override
    public void clear() {
        // Printing must happen before reset, or the accumulated script would be lost.
        ChinaUMSDevice.getInstance().printText(dealSpace(printerUtil.getString()));
        printerUtil.reset();
    }

    // Strips up to five trailing empty centred text lines
    private String dealSpace(String text) {
        for (int i = 0; i < 5; i++) {
            // Each pass removes one trailing copy of the 9-character marker, so at most five are
            // stripped even if more are present.
            if (text.substring(text.length()-9, text.length()).equals("*text c \n")) {
                text = text.substring(0, text.length()-9);
            }
        }

        return text;
    }

    @Override
    public void printTimes(int count) {

    }

    /**
     * Side length in pixels of the square QR bitmap, also sent as the "250*250" size string.
     */
    private static int defaultWidth = 250;

    @Override
    public void addQrImage(String content) {
        // Content equal to this sentinel adds nothing to the job.
        if (content.equals("empty_print_content")) {
            return;
        }

        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(content, defaultWidth);
        // The bitmap is embedded inline as base64 and centred ("c").
        printerUtil.addImage("c", defaultWidth+"*"+defaultWidth, "data:base64;" + ImageUtil.bitmapToBase64(bitmap));

        isWrapLine = true;
    }

    @Override
    public void addBarCodeImage(String content) {
        if (content.equals("empty_print_content")) {
            return;
        }

        Bitmap bitmap = QRCodeEncoder.syncEncodeBarcode(content, 300, 100, 0);
        printerUtil.addImage("c", "300*100", "data:base64;" + ImageUtil.bitmapToBase64(bitmap));

        isWrapLine = true;
    }

    @Override
    public void addImage(String content, int max) {
        if (content.equals("empty_print_content")) {
            return;
        }
        printerUtil.setNextFormat("n", "n");
        // Every '|' becomes ',' before the content is parsed as JSON.
        content = content.replace("|", ",");
        PrintImgData printImgData = JSON.parseObject(content, PrintImgData.class);
        int width = printImgData.getWidth();
        // The width is used for both dimensions, and the image is referenced by file path rather
        // than embedded.
        printerUtil.addImage("c", String.valueOf(width)+"*"+String.valueOf(width), "path:" + printImgData.getPath());

        isWrapLine = true;
    }

    @Override
    public void addString(String left, int type, String text) {
        if (text.equals("empty_print_content")) {
            return;
        }
        text = appendSpace(left, type, text);

        // Continuing text after addString goes through addOther so it joins the current line.
        if (isWrapLine) {
            printerUtil.addText(left, text);
        } else {
            printerUtil.addOther(text);
        }

        isWrapLine = false;
    }

    @Override
    public void addStringLn(String left, int type, String text) {
        if (text.equals("empty_print_content")) {
            return;
        }
        text = appendSpace(left, type, text);

        if (isWrapLine) {
            printerUtil.addText(left, text);
        } else {
            printerUtil.addOther(text);
        }

        isWrapLine = true;
    }

    // Pads the text with spaces to the given width, measured in GBK bytes
    private String appendSpace(String left, int type, String str) {
        // The shared builder is cleared so text from the previous call is not carried over.
        sb.setLength(0);

        // Type -1 means no padding: the text is returned unchanged.
        if(type == -1) {
            sb.append(str);
        } else {
            int byteCount = 0;
            try {
                byteCount = str.getBytes("gbk").length;
            } catch (UnsupportedEncodingException e) {
                ExceptionUtil.doException("", e);
            }

            switch (font) {
                case 1:
                case 3:
                    break;
                default:
                    // Example: "ab" is 2 GBK bytes; with font 2 this becomes 4, so type 10 leaves
                    // 6 spaces.
                    byteCount *=2;
            }

            // If the text is wider than type, length is negative, the loops do not run, and the
            // text is returned unpadded.
            int length = type-byteCount;

            switch (left) {
                case "l":
                    sb.append(str);

                    for (int i = 0; i < length; i++) {
                        sb.append(" ");
                    }
                    break;
                case "c":
                    // An odd remainder puts the extra space on the right: length 5 gives 2 spaces
                    // left and 3 right.
                    int left2 = length/2;
                    int right = length-left2;

                    for (int i = 0; i < left2; i++) {
                        sb.append(" ");
                    }
                    sb.append(str);

                    for (int i = 0; i < right; i++) {
                        sb.append(" ");
                    }
                    break;
                case "r":
                    for (int i = 0; i < length; i++) {
                        sb.append(" ");
                    }
                    sb.append(str);
                    break;
            }
        }

        return sb.toString();
    }

    @Override
    public void openCashbox() {

    }

    @Override
    public void scroll(int line) {

    }

    @Override
    public void cut() {

    }

    @Override
    public void sing() {

    }

    @Override
    public boolean isLabel() {
        return false;
    }

    @Override
    public Object getResult() {
        return null;
    }
}
