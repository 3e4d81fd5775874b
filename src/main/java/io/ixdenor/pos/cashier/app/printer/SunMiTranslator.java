/*
 * Maps MXPrintTranslator layout calls onto the SunMiPrint singleton, which queues them for the
 * printer service. Alignment and font are stored here and sent just before each text, so the
 * setters must come before the add call they govern. Fixed widths come from space padding in
 * appendSpace, which chooses single or double width by the stored font size. Nothing is built up
 * locally, so getResult returns null, and SunMiPrint must be constructed before any add call.
 */
package io.ixdenor.pos.cashier.app.printer;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.drasatro.print.core.MXPrintTranslator;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;

import java.io.UnsupportedEncodingException;

public class SunMiTranslator implements MXPrintTranslator {

    /**
     * The font number last given to setFont. appendSpace reads fontSize to choose between
     * single-width and double-width padding.
     */
    private int font;

    /**
     * Starts at 24, so text added before any setFont is padded at single width.
     */
    private int fontSize = 24;
    private int alignment = 1;
    private StringBuilder sb = new StringBuilder();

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
    public void setFont(int font) {
        this.font = font;
        // Fonts 1 and 3, and any unknown number, give 24, which appendSpace treats as single
        // width. Fonts 2, 4 and 5 give larger sizes and double width.
        switch (font) {
            case 1:
                fontSize = 24;
                break;
            case 2:
                fontSize = 48;
                break;
            case 3:
                fontSize = 24;
                break;
            case 4:
                fontSize = 72;
                break;
            case 5:
                fontSize = 96;
                break;
            default:
                fontSize = 24;
                break;
        }
    }

    @Override
    public void addQrImage(String data) {
        // Data must not be null, since equals is called on it. The sentinel itself prints nothing.
        if (data.equals("empty_print_content")) {
            return;
        }
        // QR codes are centred whatever alignment is stored, and no line feed follows here.
        SunMiPrint.getInstance().setAlignment(1);
        SunMiPrint.getInstance().printQrCode(data);
    }

    @Override
    public void addBarCodeImage(String data) {
        if (data.equals("empty_print_content")) {
            return;
        }
        SunMiPrint.getInstance().setAlignment(1);
        // The barcode is drawn into a bitmap locally by QRCodeEncoder and printed as an image,
        // then one line is fed.
        SunMiPrint.getInstance().printImage(QRCodeEncoder.syncEncodeBarcode(data, 300, 100, 0));
        SunMiPrint.getInstance().lineWrap(1);
    }

    @Override
    public void addImage(String path, int type) {
        // Each '|' becomes ',' before printImage parses the string as PrintImgData JSON.
        path = path.replace("|", ",");
        SunMiPrint.getInstance().printImage(path);
    }

    @Override
    public void addString(String align, int count, String data) {
        //空内容不打印
        if (data.equals("empty_print_content")) {
            return;
        }
        // The size is queued before the text on every call, so the current fontSize applies to it.
        SunMiPrint.getInstance().setFontSize(fontSize);
        data = appendSpace(align, count, data);
        // A fixed width means the text is already padded, so no alignment command is queued.
        if (count == -1) {
            SunMiPrint.getInstance().setAlignment(alignment);
        }
        SunMiPrint.getInstance().printText(data);
    }

    @Override
    public void addStringLn(String align, int count, String data) {
        if (data.equals("empty_print_content")) {
            return;
        }
        SunMiPrint.getInstance().setFontSize(fontSize);
        data = appendSpace(align, count, data);
        if (count == -1) {
            SunMiPrint.getInstance().setAlignment(alignment);
        }
        SunMiPrint.getInstance().printText(data);
        // This line feed is the only difference from addString.
        SunMiPrint.getInstance().lineWrap(1);
    }

    @Override
    public void cut() {

    }

    @Override
    public void printTimes(int time) {

    }

    @Override
    public void setLineSpace(int noin) {

    }

    @Override
    public void scroll(int noin) {

    }

    @Override
    public void openCashbox() {

    }

    @Override
    public void sing() {

    }

    @Override
    public void clear() {

    }

    @Override
    public boolean isLabel() {
        return false;
    }

    @Override
    public Object getResult() {
        return null;
    }


    /**
     * 按对齐方式用空格把文字补足到len宽度，len为-1时原样返回
     */
    private String appendSpace(String align, int len, String str) {
        // -1 means no fixed width, and the caller uses printer alignment instead.
        if (len == -1) {
            return str;
        }
        // sb is shared between calls and is emptied here first.
        sb.setLength(0);

        int chnCount = 0;
        try {
            // GBK byte length serves as column width: 1 per ASCII character and 2 per Chinese
            // character. If GBK is missing, chnCount stays 0 and the whole width is padded.
            chnCount = str.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            ExceptionUtil.doException("", e);
        }

        switch (fontSize) {
            case 24:
                len = len - chnCount;
                break;
            default:
                // Sizes other than 24 take double the width. For example, width 32 with "中"
                // (2 bytes) leaves 28 spaces of padding.
                len = len - 2 * chnCount;
        }

        // An align other than "l", "c" or "r" appends nothing, so an empty string is returned.
        switch (align) {
            case "l":
                sb.append(str);
                for (int i = 0; i < len; i++) {
                    sb.append(" ");
                }
                break;
            case "c":
                // Odd padding puts the extra space on the right. At size 24, width 10 with "abc"
                // leaves 7, split 3 left and 4 right. A negative len adds no spaces and does not
                // truncate.
                int leftLen = len / 2;
                int rightLen = len - leftLen;
                for (int i = 0; i < leftLen; i++) {
                    sb.append(" ");
                }
                sb.append(str);
                for (int i = 0; i < rightLen; i++) {
                    sb.append(" ");
                }
                break;
            case "r":
                for (int i = 0; i < len; i++) {
                    sb.append(" ");
                }
                sb.append(str);
                break;
        }
        return sb.toString();
    }
}
