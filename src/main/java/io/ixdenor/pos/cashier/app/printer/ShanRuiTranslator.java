/*
 * Turns MXPrintTranslator layout calls into commands on the ShangRuiPrint singleton, which queues
 * them for the printer service. Alignment and font choices are only stored here. They are sent as
 * setAlignment and setFontSize commands just before each piece of text, so setLeft, setFont and
 * the like must be called before the add call they should affect. Fixed-width columns come from
 * padding text with spaces in appendSpace rather than from printer alignment. Nothing is collected
 * locally, so getResult returns null, and ShangRuiPrint must already be constructed or getInstance
 * yields null.
 */
package io.ixdenor.pos.cashier.app.printer;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.drasatro.print.core.MXPrintTranslator;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;

import java.io.UnsupportedEncodingException;

public class ShanRuiTranslator implements MXPrintTranslator {

    /**
     * appendSpace reads this to choose single- or double-width padding. It starts at 0, which
     * takes the double-width path until setFont is called.
     */
    private int font;

    private int fontSize = 24;
    /**
     * Alignment code as ShangRuiPrint.setAlignment expects it: 0 left, 1 centre, 2 right. It
     * starts centred.
     */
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
        // Fonts 1 and 3, and any unknown number, map to 24. Padding width in appendSpace is
        // decided by the font number, not by this size.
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
        // Data equal to the sentinel "empty_print_content" prints nothing. Data must not be null,
        // since equals is called on it.
        if (data.equals("empty_print_content")) {
            return;
        }
        // QR codes are centred whatever alignment is stored. A line feed follows so the next
        // output starts below the code.
        ShangRuiPrint.getInstance().setAlignment(1);
        ShangRuiPrint.getInstance().printQrCode(data);
        ShangRuiPrint.getInstance().lineWrap(1);
    }

    @Override
    public void addBarCodeImage(String data) {
        if (data.equals("empty_print_content")) {
            return;
        }
        ShangRuiPrint.getInstance().setAlignment(1);
        // The barcode is drawn into a bitmap locally by QRCodeEncoder and printed as an image.
        ShangRuiPrint.getInstance().printImage(QRCodeEncoder.syncEncodeBarcode(data, 300, 100, 0));
        ShangRuiPrint.getInstance().lineWrap(1);
    }

    @Override
    public void addImage(String path, int type) {
        // Each '|' becomes ',' before printImage parses the string as PrintImgData JSON.
        path = path.replace("|", ",");
        ShangRuiPrint.getInstance().printImage(path);
    }

    @Override
    public void addString(String align, int count, String data) {
        if (data.equals("empty_print_content")) {
            return;
        }
        // The size is queued ahead of the text on every call, so the current fontSize applies to
        // it.
        ShangRuiPrint.getInstance().setFontSize(fontSize);
        data = appendSpace(align, count, data);
        // With a fixed width the text is already padded, so no alignment command is queued. With
        // -1 the stored alignment is sent instead.
        if (count == -1) {
            ShangRuiPrint.getInstance().setAlignment(alignment);
        }
        ShangRuiPrint.getInstance().printText(data);
    }

    @Override
    public void addStringLn(String align, int count, String data) {
        if (data.equals("empty_print_content")) {
            return;
        }
        ShangRuiPrint.getInstance().setFontSize(fontSize);
        data = appendSpace(align, count, data);
        if (count == -1) {
            ShangRuiPrint.getInstance().setAlignment(alignment);
        }
        ShangRuiPrint.getInstance().printText(data);
        // This trailing line feed is the only difference from addString.
        ShangRuiPrint.getInstance().lineWrap(1);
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
        if (len == -1) {
            return str;
        }
        // sb is reused across calls and must be emptied first.
        sb.setLength(0);

        int chnCount = 0;
        try {
            // GBK byte length serves as display width: 1 per ASCII character and 2 per Chinese
            // character. If GBK is unavailable, chnCount stays 0 and the whole width is padded.
            chnCount = str.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            ExceptionUtil.doException("", e);
        }

        // Fonts 1 and 3 are single width. Any other font, including the initial 0, doubles the
        // width of each byte. For example, width 20 with "ab中" (4 bytes) leaves 16 spaces under
        // font 1 but 12 under font 2.
        switch (font) {
            case 1:
            case 3:
                len = len - chnCount;
                break;
            default:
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
                // Odd padding puts the extra space on the right: 7 gives 3 left and 4 right. A
                // negative len adds no spaces and does not cut the text.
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
