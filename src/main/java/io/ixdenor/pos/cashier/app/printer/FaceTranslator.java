/*
 * Adapts the print template interface to FacePrint: alignment calls, QR and barcode images and
 * picture paths go straight to the shared printer, while strings are padded and collected in a
 * buffer that addStringLn prints as one line. The methods for copies, scrolling, line spacing,
 * cutting, clearing, the cash box and sound do nothing, and isLabel reports false.
 */
package io.ixdenor.pos.cashier.app.printer;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.drasatro.print.core.MXPrintTranslator;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;

import java.io.UnsupportedEncodingException;

public class FaceTranslator implements MXPrintTranslator {

    /**
     * Holds the line being built; addString only appends to it, and addStringLn prints it and then
     * starts a new one.
     */
    private StringBuilder sb = new StringBuilder();

    @Override
    public void printTimes(int times) {

    }

    @Override
    public void setCenter() {
        FacePrint.getInstance().setAlignment(1);
    }

    @Override
    public void setLeft() {
        FacePrint.getInstance().setAlignment(0);
    }

    @Override
    public void setRight() {
        FacePrint.getInstance().setAlignment(2);
    }

    @Override
    public void scroll(int n) {
    }

    @Override
    public void setLineSpace(int height) {
    }

    private int fontSize = 0;

    private int font;

    /**
     * Keeps the raw font code for the padding width and maps it to the size passed to FacePrint: 2
     * gives 1, 4 gives 3, 5 gives 4 and anything else 0.
     */
    @Override
    public void setFont(int font) {
        this.font = font;
        switch (font) {
            case 4:
                fontSize = 3;
                break;
            case 5:
                fontSize = 4;
                break;
            case 2:
                fontSize = 1;
                break;
            default:
                fontSize = 0;
                break;
        }
    }

    /**
     * The marker string means there is nothing to print. printQrCode sets centre alignment itself,
     * queued after this left alignment.
     */
    @Override
    public void addQrImage(String content) {
        if (content.equals("empty_print_content")) {
            return;
        }
        FacePrint.getInstance().setAlignment(0);
        FacePrint.getInstance().printQrCode(content);


    }

    @Override
    public void addBarCodeImage(String barcode) {
        if (barcode.equals("empty_print_content")) {
            return;
        }
        FacePrint.getInstance().setAlignment(1);
        FacePrint.getInstance().printImage(QRCodeEncoder.syncEncodeBarcode(barcode, 300, 100, 0), 300);
    }

    @Override
    public void addImage(String path, int fix) {

        // FacePrint.printImage parses the string as JSON, so each '|' is turned back into a comma
        // first.
        path = path.replace("|",",");

        FacePrint.getInstance().printImage(path);
    }

    @Override
    public void addString(String align, int newLine, String content) {
        if (content.equals("empty_print_content")) {
            return;
        }
        appendSpace(align, newLine, content);
    }

    @Override
    public void addStringLn(String align, int newLine, String content) {
        if (content.equals("empty_print_content")) {
            return;
        }
        content = appendSpace(align, newLine, content);
        FacePrint.getInstance().printText(content, fontSize, true);
        sb = new StringBuilder();
    }

    /**
     * Pads content with spaces to a column width of newLine; -1 appends it without padding. Width
     * is counted in GBK bytes, doubled unless font is 1 or 3. Example: newLine 32 and a 4-byte
     * string with font 0 leave 24 spaces, and "c" puts 12 on each side. Wider content gets no
     * spaces, and an unknown align appends nothing. Returns the whole buffer.
     */
    private String appendSpace(String align, int newLine, String content) {
        if (newLine == -1) {
            sb.append(content);
            return sb.toString();
        }
        int space = 0, totalLength = newLine;
        try {
            // If GBK is unavailable the width stays 0, so the full newLine count of spaces is
            // added.
            space = content.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            ExceptionUtil.doException("", e);
        }
        if (font == 1 || font == 3) {
            totalLength -= space;
        } else {
            totalLength -= (space * 2);
        }

        switch (align) {
            case "l":
                sb.append(content);
                for (int i = 0; i < totalLength; i++) {
                    sb.append(" ");
                }
                break;
            case "c":
                int left = totalLength / 2;
                int right = totalLength - left;
                for (int i = 0; i < left; i++) {
                    sb.append(" ");
                }
                sb.append(content);
                for (int i = 0; i < right; i++) {
                    sb.append(" ");
                }
                break;
            case "r":
                for (int i = 0; i < totalLength; i++) {
                    sb.append(" ");
                }
                sb.append(content);
                break;
        }

        return sb.toString();
    }

    @Override
    public boolean isLabel() {
        return false;
    }

    @Override
    public void cut() {

    }

    @Override
    public void clear() {

    }

    @Override
    public Object getResult() {
        return null;
    }

    @Override
    public void openCashbox() {

    }

    @Override
    public void sing() {

    }
}
