/*
 * Lays a receipt out on a PrinterManager page canvas 384 pixels wide, tracking a pixel cursor in
 * startX and startY and the lowest row reached in lastY. Text width is estimated as its GBK byte
 * count times half the font size, so an ASCII char takes half the font size and a two-byte char
 * the full size. addString places text in columns measured in 12-pixel cells, or flows it at the
 * cursor when no width is given, and addStringLn moves the cursor to the next row. Images and
 * codes are drawn at the cursor and push it down. printTimes prints the page and keeps the status
 * for getResult, and clear resets the cursor and the page.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.device.PrinterManager;
import android.graphics.Bitmap;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.fastjson.JSON;
import com.drasatro.frame.utils.MXUtilsMath;
import com.drasatro.print.core.MXPrintTranslator;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ImageUtil;
import io.ixdenor.pos.cashier.data.PrintImgData;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class UbxPrintTranslator implements MXPrintTranslator {

    private PrinterManager printer = new PrinterManager();
    /**
     * Status code from the last printPage call, returned by getResult.
     */
    private int ret;
    private int lineSpace;
    private int font;
    private int startX;
    private int startY;
    /**
     * Bottom of the lowest row drawn since the last new line; wrapped text can reach further down
     * than startY, and addStringLn uses it to start below it.
     */
    private int lastY;
    private int width;
    /**
     * Pixel width of one column cell; allLength cells, 32 times 12, make 384 pixels, the full page
     * width.
     */
    private final int cell = 12;
    private final int allLength = 32;

    public UbxPrintTranslator(){
        width = 384;
        lineSpace = 0;
        font = 24;
        startX = 0;
        startY = 0;
        lastY = 0;
        // A height of -1 is passed for the page, and clear sets the page up the same way again.
        printer.setupPage(width, -1);
    }

    @Override
    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    @Override
    public void setLeft() {
    }

    @Override
    public void setCenter() {

    }

    @Override
    public void setRight() {

    }

    @Override
    public void setFont(int font) {
        // Here font stores a pixel size rather than the code: 24, 48, 72 or 96, with 24 for any
        // other code.
        switch (font){
            case 1:
                this.font = 24;
                break;
            case 2:
                this.font = 48;
                break;
            case 3:
                this.font = 24;
                break;
            case 4:
                this.font = 72;
                break;
            case 5:
                this.font = 96;
                break;
            default:
                this.font = 24;
        }
    }

    @Override
    public void scroll(int x) {
        // Moves the cursor down by x pixels, leaving blank space.
        startY += x;
    }

    @Override
    public void clear() {
        startX = 0;
        startY = 0;
        lastY = 0;
        printer.clearPage();
        printer.setupPage(width, -1);
    }

    /**
     * Draws a "-" 84 pixels below the cursor before printing the page, and stores printPage's
     * result in ret.
     */
    @Override
    public void printTimes(int type) {
        printer.drawTextEx("-", startX, startY+84, width, -1, "arial", font, 0, 0, 0);
        ret = printer.printPage(0);
    }

    @Override
    public void addBarCodeImage(String info) {
        if (info.equals("empty_print_content")) return;
        try {
            Bitmap b = QRCodeEncoder.syncEncodeBarcode(info, 300, 100, 0);
            // A 300 by 100 barcode is centred at x 42 and the cursor moves down its 100-pixel
            // height; encoding errors are passed to ExceptionUtil.
            printer.drawBitmap(b,(width - 300) / 2, startY);
            startY += 100;
        }catch (Exception e){
            ExceptionUtil.doException("", e);
        }
    }

    @Override
    public void addQrImage(String info) {
        try {
            Bitmap b = QRCodeEncoder.syncEncodeQRCode(info, 200);
            // A 200-pixel QR code is centred at x 92, and the cursor moves down 220, leaving 20
            // pixels of gap.
            printer.drawBitmap(b,(width - 200) / 2, startY);
            startY += 220;
        }catch (Exception e) {
            ExceptionUtil.doException("", e);
        }
    }

    @Override
    public void addImage(String info, int type) {
        // Commas in the JSON arrive as "|" and are restored before parsing.
        PrintImgData data = JSON.parseObject(info.replace("|", ","), PrintImgData.class);
        // Type 2 draws at x 20 and only moves startX, so the row does not advance; other types
        // draw at the cursor and move down by the image height.
        if (data.getType()==2){
            Bitmap b = ImageUtil.adjustBitmap(new File(data.getPath()), data.getWidth(), data.getHeight());
            printer.drawBitmap(b, 20, startY);
            startX += 25;
        }else {
            Bitmap b = ImageUtil.adjustBitmap(new File(data.getPath()), data.getWidth(), data.getHeight());
            printer.drawBitmap(b, startX, startY);
            startY += data.getHeight();
        }
    }

    private void drawString2(String info) throws UnsupportedEncodingException {
        // No column width here: the text flows from the cursor, for example "abc" at font 24 takes
        // 3 * 24 / 2 = 36 pixels.
        int length = info.getBytes("GBK").length;
        // wrapped rows advance a local cursor; only lastY keeps the lowest row reached
        int startY = this.startY;
        if (width >= length*font/2) {
            printer.drawTextEx(info, startX, startY, width, -1, "arial", font, 0, 0, 0);
            startX += length*font/2;
        }else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < info.length(); i++) {
                char c = info.charAt(i);
                sb.append(c);
                // Builds a row one char at a time; once it would pass the page width, the last
                // char is held back, the row is drawn, and that char starts the next row.
                if (sb.toString().getBytes("GBK").length * font / 2 > width) {
                    sb.deleteCharAt(sb.length() - 1);
                    printer.drawTextEx(sb.toString(), startX, startY + lineSpace, width, -1, "arial", font, 0, 0, 0);
                    startY += lineSpace + font;
                    sb.setLength(0);
                    sb.append(c);
                }
                if (i==info.length()-1) {
                    printer.drawTextEx(sb.toString(), startX, startY + lineSpace, width, -1, "arial", font, 0, 0, 0);
                    startY += lineSpace + font;
                    sb.setLength(0);
                    startX += sb.toString().getBytes("GBK").length * font / 2;
                }
            }
        }
        if (lastY < startY) lastY = startY;
    }

    private void drawString(String pos, int lenAll, String str) throws UnsupportedEncodingException {
        // lenAll comes in cells and is turned into pixels: -1 becomes 32 cells, 384 pixels, and 10
        // cells become 120.
        if (lenAll == -1) lenAll = allLength;
        lenAll *= cell;
        int length = str.getBytes("GBK").length;
        // the next column starts right after this one; rows advance a local cursor
        int endX = startX + lenAll;
        int startY = this.startY;
        if (lenAll >= length*font/2) {
            // Only true when the cursor sits at the right edge of the page, which moves this text to
            // the start of a new row.
            if (startX == width) {
                startY += font;
                startX = 0;
            }
            // With a 120-pixel column and "abc" at font 24 (36 pixels), dltX is 84, so "c" shifts
            // the text 42 pixels and "r" 84.
            int dltX = lenAll - length*font/2;
            switch (pos) {
                case "c":
                    startX += dltX / 2;
                    break;
                case "r":
                    startX += dltX;
                    break;
                case "l":
                    break;
            }
            printer.drawTextEx(str, startX, startY + lineSpace, width, -1, "arial", font, 0, 0, 0);
            startY += lineSpace + font;
        }else {
            // Text wider than the column wraps into extra rows inside it, each row lineSpace plus
            // font pixels lower.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                sb.append(c);
                if (sb.toString().getBytes("GBK").length * font / 2 > lenAll) {
                    sb.deleteCharAt(sb.length() - 1);
                    printer.drawTextEx(sb.toString(), startX, startY + lineSpace, width, -1, "arial", font, 0, 0, 0);
                    startY += lineSpace + font;
                    sb.setLength(0);
                    sb.append(c);
                }
                if (i==str.length()-1) {
                    printer.drawTextEx(sb.toString(), startX, startY + lineSpace, width, -1, "arial", font, 0, 0, 0);
                    startY += lineSpace + font;
                    sb.setLength(0);
                }
            }
        }
        // The cursor jumps to the column's end whatever was drawn, so two addString calls of 16
        // cells sit side by side as two 192-pixel columns.
        startX = endX;
        if (lastY < startY) lastY = startY;
    }

    @Override
    public void addString(String pos, int lenAll, String str) {
        if (str.equals("empty_print_content")) return;
        try {
            str = str.trim();
            // lenAll -1 flows text at the cursor via drawString2, and any other width uses a fixed
            // column.
            if (lenAll == -1) {
                drawString2(str);
            }else {
                drawString(pos, lenAll, str);
            }
        }catch (UnsupportedEncodingException e){
            ExceptionUtil.doException("", e);
        }
    }

    @Override
    public void addStringLn(String pos, int lenAll, String str) {
        if (str.equals("empty_print_content")) return;
        str = str.trim();
        if (str.length()>0){
            //特殊处理
            if (MXUtilsMath.isInteger(str)){
                if (pos.contentEquals("r")){
                    startX -= str.length()/10.0*cell;
                }
            }
        }

        try {
            // Unlike addString, a width of -1 here goes to drawString and so means the full page
            // width.
            drawString(pos, lenAll, str);
        }catch (UnsupportedEncodingException e){
            ExceptionUtil.doException("", e);
        }
        // The new line starts at the left edge, below lastY when wrapped text went lower than one
        // font height, otherwise one font height lower.
        startX = 0;
        if (lastY > startY + font) {
            startY = lastY;
        }else {
            startY += font;
        }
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
    public boolean isLabel() {
        return false;
    }

    @Override
    public Object getResult() {
        return ret;
    }

}
