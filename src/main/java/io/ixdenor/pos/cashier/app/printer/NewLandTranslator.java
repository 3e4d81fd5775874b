/*
 * Adapts the MXPrintTranslator calls to NewLandPrint, sending each element to the device as soon
 * as it is complete rather than collecting a document. Text pieces gather in lineBuffer, padded by
 * appendSpace, until addStringLn sends the whole line as one PrintItemObj with the current font
 * scale and alignment. QR codes, barcodes and images go out immediately, and clear() starts the
 * job. Content equal to "empty_print_content" is skipped, and scroll, cut, cash drawer and similar
 * calls do nothing.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.graphics.Bitmap;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.nld.cloudpos.aidl.printer.PrintItemObj;
import com.nld.cloudpos.data.PrinterConstant;
import com.drasatro.print.core.MXPrintTranslator;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class NewLandTranslator implements MXPrintTranslator {

    // 字体
    private int font;
    
    // 字体大小
    private int fontSize = PrinterConstant.FontScale.FONTSCALE_W_H;

    /**
     * Scratch buffer for appendSpace, emptied at the start of each call.
     */
    private StringBuilder sb = new StringBuilder();
    // 记录打印文字
    private StringBuilder lineBuffer = new StringBuilder();
    /**
     * Reused for every line: it is cleared and refilled with a single item before each send.
     */
    private List<PrintItemObj> printText = new ArrayList<>();
    /**
     * Alignment of the whole printed line; the alignment string passed to addString only decides
     * where the padding spaces go.
     */
    private PrintItemObj.ALIGN alignment = PrintItemObj.ALIGN.CENTER;

    @Override
    public void setLeft() {
        alignment = PrintItemObj.ALIGN.LEFT;
    }

    @Override
    public void setCenter() {
        alignment = PrintItemObj.ALIGN.CENTER;
    }

    @Override
    public void setRight() {
        alignment = PrintItemObj.ALIGN.RIGHT;
    }

    @Override
    public void setFont(int font) {
        this.font = font;
        // Fonts 1, 3 and unknown values print at normal scale, 2 at double width, and 4 and 5 at
        // double width and height; the raw number is kept in font for width counting.
        switch (font) {
        case 1:
            fontSize = PrinterConstant.FontScale.FONTSCALE_W_H;
            break;
        case 2:
            fontSize = PrinterConstant.FontScale.FONTSCALE_DW_H;
            break;
        case 3:
            fontSize = PrinterConstant.FontScale.FONTSCALE_W_H;
            break;
        case 4:
            fontSize = PrinterConstant.FontScale.FONTSCALE_DW_DH;
            break;
        case 5:
            fontSize = PrinterConstant.FontScale.FONTSCALE_DW_DH;
            break;
        default:
            fontSize = PrinterConstant.FontScale.FONTSCALE_W_H;
            break;
        }
    }

    @Override
    public void scroll(int hang) {}

    @Override
    public void cut() {}

    @Override
    public void clear() {
        // The flush point: elements were already sent as they were added, so this only starts the
        // job on the device.
        NewLandPrint.getInstance().startPrint();
    }

    @Override
    public void printTimes(int times) {}

    @Override
    public void sing() {}

    @Override
    public void openCashbox() {}

    @Override
    public void setLineSpace(int space) {}

    @Override
    public boolean isLabel() {
        return false;
    }

    @Override
    public void addQrImage(String image_content) {
        if (image_content.equals("empty_print_content")) {
            return;
        }
        NewLandPrint.getInstance().printQrCode(image_content);
    }

    @Override
    public void addBarCodeImage(String image_content) {
        if (image_content.equals("empty_print_content")) {
            return;
        }
        // Encoded as a 300 by 100 bitmap and printed centered like any other image.
        Bitmap bitmap = QRCodeEncoder.syncEncodeBarcode(image_content, 300, 100, 0);
        NewLandPrint.getInstance().printImage(bitmap);
    }

    @Override
    public void addImage(String img_url, int width) {
        // Pipes become commas before NewLandPrint parses the string as JSON; the width argument is
        // not used.
        img_url = img_url.replace("|", ",");

        NewLandPrint.getInstance().printImage(img_url);
    }

    @Override
    public void addString(String alignment, int width, String content) {
        if (content.equals("empty_print_content")) {
            return;
        }
        String contentStr = appendSpace(alignment, width, content);
        lineBuffer.append(contentStr);
    }

    @Override
    public void addStringLn(String alignment, int width, String content) {
        if (content.equals("empty_print_content")) {
            return;
        }
        String contentStr = appendSpace(alignment, width, content);
        lineBuffer.append(contentStr);
        printText.clear();
        // The trailing piece is appended first, so the line holds every addString piece since the
        // last send.
        printText.add(new PrintItemObj(lineBuffer.toString(), fontSize, PrinterConstant.FontType.FONTTYPE_N, this.alignment,
                false, 6));
        lineBuffer.setLength(0);
        NewLandPrint.getInstance().printText(printText);
    }

    public String appendSpace(String alignment, int width, String text) {
        int space;

        sb.setLength(0);

        // Width -1 means no padding, and the text is returned as is.
        if (width == -1) {
            sb.append(text);
            return sb.toString();
        }

        int length = 0;
        try {
            length = text.getBytes("gbk").length;
        } catch (UnsupportedEncodingException e) {
            ExceptionUtil.doException("", e);
        }
        // 字体1、3按GBK字节数计宽，其余字体宽度加倍
        switch (font) {
            case 1:
            case 3:
                // Font is 0 before setFont runs, so it takes the doubled branch. Example: width 10
                // and text "ab" (2 GBK bytes) give space 8 under font 1 and 6 under font 2.
                space = width - length;
                break;
            default:
                space = width - length * 2;
                break;
        }
        
        switch (alignment) {

        case "l":
            sb.append(text);
            for (int i = 0; i < space; i++) {
                sb.append(" ");
            }
            break;
        case "c":
            // With space 7, left gets 3 and right 4, so an odd leftover lands on the right. A
            // negative space adds nothing, and the text is not cut.
            int left = space / 2;

            int right = space - left;

            for (int j = 0; j < left; j++) {
                sb.append(" ");
            }
            sb.append(text);
            for (int k = 0; k < right; k++) {
                sb.append(" ");
            }
            break;
        case "r":
            for (int i = 0; i < space; i++) {
                sb.append(" ");
            }
            sb.append(text);
            break;
        // Any other alignment code returns an empty string, since sb was emptied above.
        default:
            break;
        }
        return sb.toString();
    }

    @Override
    public Object getResult() {
        return null;
    }
}
