/*
 * Turns the generic print commands into calls on the lattice printer obtained from
 * PrintController. Text is not sent piece by piece: addString pads each piece into a fixed-width
 * column and appends it to lineBuffer, and addStringLn pads the whole buffered row, prints it with
 * a font chosen from the last setFont code, then empties the buffer. Widths count characters below
 * 0x80 as one column and all others as two. Barcodes, QR codes and images go straight to the
 * printer centred, and clear submits everything queued.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.graphics.Bitmap;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.LatticePrinter;

import com.alibaba.fastjson.JSON;
import com.drasatro.print.core.MXPrintTranslator;

import io.ixdenor.pos.cashier.app.utils.ImageUtil;
import io.ixdenor.pos.cashier.data.PrintImgData;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class JalraRixTranslator implements MXPrintTranslator {

    /**
     * Scratch buffer that appendSpace resets at each call; each caller gets its own String from
     * toString, so the buffer itself is never handed out.
     */
    private StringBuilder sb = new StringBuilder();
    /**
     * Holds the padded pieces of the current row from addString calls until addStringLn prints
     * them and resets it.
     */
    private StringBuilder lineBuffer = new StringBuilder();

    private int fontSize = 24;
    private int font;
    private int alignment = 1;

    public JalraRixTranslator(){

    }

    @Override
    public void setLineSpace(int lineSpace) {

    }

    @Override
    public void setLeft() {
        this.alignment = 0;
    }

    @Override
    public void setCenter() {
        this.alignment = 1;
    }

    @Override
    public void setRight() {
        this.alignment = 2;
    }

    /**
     * The raw font code is kept because addStringLn and appendSpace branch on it: codes 1 and 3
     * print MEDIUM with 32 default columns, and every other code prints LARGE with 24.
     */
    @Override
    public void setFont(int font) {
        this.font = font;
        switch (font){
            case 1:
                this.fontSize = 24;
                break;
            case 2:
                this.fontSize = 48;
                break;
            case 3:
                this.fontSize = 24;
                break;
            case 4:
                this.fontSize = 72;
                break;
            case 5:
                this.fontSize = 96;
                break;
            default:
                this.fontSize = 24;
        }
    }

    @Override
    public void scroll(int x) {

    }

    /**
     * Submits the queued job to the printer rather than discarding it.
     */
    @Override
    public void clear() {
        PrintController.getInstance().getLatticePrinter().submitPrint();
    }

    @Override
    public void printTimes(int type) {

    }

    /**
     * The barcode is rendered as a 300 by 100 bitmap and sent as PNG bytes centred; the sentinel
     * text prints nothing.
     */
    @Override
    public void addBarCodeImage(String info) {
        if (info.equals("empty_print_content")) return;
        PrintController.getInstance().getLatticePrinter().printImage(bitmap2Bytes(QRCodeEncoder.syncEncodeBarcode(info, 300, 100, 0)), IPrint.Gravity.CENTER);
    }

    /**
     * 打印二维码
     */
    @Override
    public void addQrImage(String info) {
        if (info.equals("empty_print_content")) return;
        PrintController.getInstance().getLatticePrinter().printQrCode(info,300,IPrint.Gravity.CENTER);
    }

    /**
     * Type 2 entries print nothing here; any other type loads the file at the given path, scales
     * it to the given width and height and prints it centred.
     */
    @Override
    public void addImage(String info, int type) {
        PrintImgData data = JSON.parseObject(info, PrintImgData.class);
        if (data.getType()!=2){
            PrintController printController = PrintController.getInstance();
            printController.getLatticePrinter().printImage(bitmap2Bytes(ImageUtil.adjustBitmap(new File(data.getPath()), data.getWidth(), data.getHeight())), IPrint.Gravity.CENTER);
        }
    }

    @Override
    public void addString(String pos, int lenAll, String str) {
        if (str.equals("empty_print_content")) return;
        String info = appendSpace(false, pos, lenAll, str);
        lineBuffer.append(info);
    }

    @Override
    public void addStringLn(String pos, int lenAll, String str) {
        // Same sentinel as addString; when it matches, the row already in lineBuffer stays there
        // for a later call.
        if (str.equals("empty_print_content")) return;

        String info = appendSpace(false, pos, lenAll, str);
        lineBuffer.append(info);

        // Second pass pads the whole row; with lenAll -1 the first pass returned the text
        // unpadded, and here the row is padded to 32 or 24 columns depending on the font.
        String info2 = appendSpace(true, pos, lenAll, lineBuffer.toString());
        PrintController printController = PrintController.getInstance();
        LatticePrinter.FontSize _fontSize;
        if (font == 1 || font == 3){
            _fontSize = LatticePrinter.FontSize.MEDIUM;
        }else {
            _fontSize = LatticePrinter.FontSize.LARGE;
        }
        printController.getLatticePrinter().printText(info2+"\n", LatticePrinter.FontFamily.SONG, _fontSize, LatticePrinter.FontStyle.NORMAL);
        // Emptied only after printText returns, so the next row starts from nothing.
        lineBuffer.setLength(0);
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
        return null;
    }

    /**
     * Counts display columns, for example "a中" gives 1 + 2 = 3; null gives 0.
     */
    public int length(String value) {
        if (value == null) {
            return 0;
        }
        int valueLength = 0;
        char[] c = value.toCharArray();
        for (int i = 0; i < c.length; i++) {
            valueLength += 1;
            if (!isLetter(c[i])) {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    public static boolean isLetter(char c) {
        int k = 0x80;
        // Integer division by 0x80 is 0 exactly when the char code is below 128, the single-column
        // range.
        return c / k == 0 ? true : false;
    }

    /**
     * Builds num spaces; zero or a negative num gives an empty string.
     */
    public static String appendSpace2(int num) {
        String info = "";
        for (int i = 0; i < num; i++) {
            info += " ";
        }
        return info;
    }

    /**
     * Pads str to lenAll columns: with lenAll 10 and "ab", len is 8, so "c" puts 4 spaces on each
     * side, "r" puts 8 before and "l" 8 after.
     */
    public String appendSpace(boolean isLn, String pos, int lenAll, String str){
        sb.setLength(0);
        // -1 means no width: a piece is returned as is, while a whole row gets the font's full
        // width.
        if (lenAll == -1) {
            if (isLn) {
                lenAll = (font==1||font==3) ? 32:24;
            }else {
                return str;
            }
        }
        int len = lenAll - length(str);
        switch (pos) {
            case "c":
                int max = len / 2;
                // An odd remainder puts the extra space on the right: len 7 gives 3 spaces left
                // and 4 right. A negative len skips both loops, so text longer than the column is
                // neither cut nor padded.
                int min = len - max;
                for (int i = 0; i < max; i++) {
                    sb.append(" ");
                }
                sb.append(str);
                for (int j = 0; j < min; j++) {
                    sb.append(" ");
                }
                break;
            case "r":
                for (int i = 0; i < len; i++) {
                    sb.append(" ");
                }
                sb.append(str);
                break;
            case "l":
                sb.append(str);
                for (int i = 0; i < len; i++) {
                    sb.append(" ");
                }
                break;
        }
        return sb.toString();
    }

    public static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is encoded as PNG into memory, and the printer methods above take these
        // bytes.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

}
