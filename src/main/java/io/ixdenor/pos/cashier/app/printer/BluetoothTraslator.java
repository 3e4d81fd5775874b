/*
 * Maps the generic MXPrintTranslator calls onto the shared BluetoothPrint instance: alignment, QR
 * codes, barcodes, images and padded text lines are forwarded, while the other operations do
 * nothing. Text is assembled in a shared StringBuilder that appendSpace fills and addStringLn
 * prints and then empties.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.graphics.Bitmap;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.drasatro.print.core.MXPrintTranslator;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;

import java.io.UnsupportedEncodingException;

public class BluetoothTraslator implements MXPrintTranslator {
    /**
     * Size code passed to printText, derived from the font in setFont.
     */
    private int fontSize = 0;
    @Override
    public void setLeft() {
        BluetoothPrint.getInstance().setAlignment(0);
    }

    @Override
    public void setCenter() {
        BluetoothPrint.getInstance().setAlignment(1);
    }

    @Override
    public void setRight() {
        BluetoothPrint.getInstance().setAlignment(2);
    }

    /**
     * Raw font value, used by appendSpace to decide how many columns a byte takes.
     */
    private int font;

    @Override
    public void setFont(int font) {
        this.font = font;
        // Fonts 2, 4 and 5 map to 1, 3 and 4; every other value maps to 0.
        switch (font) {
            case 2:
                fontSize = 1;
                break;
            case 4:
                fontSize = 3;
                break;
            case 5:
                fontSize = 4;
                break;
            default:
                fontSize = 0;
                break;
        }
    }

    @Override
    public void printTimes(int times) {

    }

    @Override
    public void setLineSpace(int lineSpace) {

    }

    /**
     * Shared across calls: addString leaves its padded text here without printing, so that text
     * comes out in front of the next addStringLn content.
     */
    private StringBuilder sb = new StringBuilder();

    @Override
    public void addQrImage(String value) {
        // The placeholder "empty_print_content" prints nothing.
        if (value.equals("empty_print_content")) {
            return;
        }
        // printQrCode switches to centered itself before printing.
        BluetoothPrint.getInstance().setAlignment(0);
        BluetoothPrint.getInstance().printQrCode(value);
    }

    @Override
    public void addBarCodeImage(String value) {
        if (value.equals("empty_print_content")) {
            return;
        }
        int barWidth = 300;
        int width = 300;
        int height = 100;
        BluetoothPrint.getInstance().setAlignment(1);
        Bitmap map = QRCodeEncoder.syncEncodeBarcode(value, width, height, 0);
        BluetoothPrint.getInstance().printImage(map, barWidth);
    }

    @Override
    public void cut() {

    }

    @Override
    public void sing() {

    }

    @Override
    public void openCashbox() {

    }

    @Override
    public void addImage(String value, int width) {
        // Pipes in value become commas before printImage parses the content as JSON.
        String content = value.replace("|", ",");
        BluetoothPrint.getInstance().printImage(content);
    }

    @Override
    public void addString(String align, int width, String content) {
        if (content.equals("empty_print_content")) {
            return;
        }
        String value = appendSpace(align, width, content);
    }

    /**
     * 换行文字
     *
     * @param align   文字位置
     * @param width   每行宽度
     * @param content 文字内容
     */
    @Override
    public void addStringLn(String align, int width, String content) {
        if (content.equals("empty_print_content")) {
            return;
        }
        // Printed with a trailing newline, then the builder is cleared so the next line starts
        // empty.
        String value = appendSpace(align, width, content);
        BluetoothPrint.getInstance().printText(value, fontSize, true);
        sb.setLength(0);
    }

    @Override
    public void clear() {
    }

    @Override
    public void scroll(int line) {
    }

    @Override
    public Object getResult() {
        return null;
    }

    @Override
    public boolean isLabel() {
        return false;
    }

    /**
     * 按对齐方式用空格补齐到指定宽度
     *
     * @param align   对齐方式 l/c/r
     * @param width   每行宽度
     * @param content 文字内容
     */
    private String appendSpace(String align, int width, String content) {
        if (width == -1) {// -1表示不补空格
            sb.append(content);
            return sb.toString();
        }
        int len = 0;
        try {
            // Length is counted in GBK bytes, so a Chinese character counts 2 and an ASCII
            // character 1.
            len = content.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            ExceptionUtil.doException("", e);
        }
        // Any font but 1 and 3 doubles the length: width 32 and two Chinese characters at font 0
        // give 4 bytes, doubled to 8, leaving 24 spaces, which "c" splits 12 and 12.
        if (this.font != 1 && this.font != 3) {
            len *= 2;
        }
        int result = width - len;
        // Content wider than the width gets no padding and is not cut.
        if (result < 0) {
            result = 0;
        }
        // An align other than "l", "c" or "r" appends nothing, so only what the builder already
        // held is returned.
        switch (align) {
            case "l":
                sb.append(content);
                for (int i = 0; i < result; i++) {
                    sb.append(" ");
                }
                break;
            case "c":
                // An odd remainder puts the extra space on the right; 5 gives 2 left and 3 right.
                int left = result / 2;
                int right = result - left;
                for (int i = 0; i < left; i++) {
                    sb.append(" ");
                }
                sb.append(content);
                for (int i = 0; i < right; i++) {
                    sb.append(" ");
                }
                break;
            case "r":
                for (int i = 0; i < result; i++) {
                    sb.append(" ");
                }
                sb.append(content);
                break;
        }
        return sb.toString();
    }
}
