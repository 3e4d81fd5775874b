/*
 * Records receipt print commands instead of printing them. Each IPrinterContent call wraps its
 * arguments in a small IPrintType subclass tagged with a command constant. It turns that object
 * into a JSON string with the shared Gson instance and appends the string to actionList. Call
 * order is kept, so a style command such as bold sits in the list before the entries added after
 * it. getContent serializes the whole list at the end.
 */
package com.ixdevo.shouyintong.sdk.printer;

import com.google.gson.Gson;
import com.ixdevo.shouyintong.sdk.Helper;

import java.util.ArrayList;
import java.util.List;

public class PrinterContent implements IPrinterContent {
    /**
     * One Gson instance is reused for every entry and for getContent.
     */
    public Gson gson = new Gson();

    /**
     * 1。打印的内容保存到一个 list 里面
     * 2。按照顺序，打印 list 里面的数据
     */

    public List<String> actionList = new ArrayList();


    /**
     * Starts with an empty actionList, so getContent before any call yields an empty JSON array.
     */
    public PrinterContent() {
    }

    /**
     * A divider is always recorded with count 1 and type DIVIDER_LINE (7).
     */
    @Override
    public void printDividerLine() {
        actionList.add(gson.toJson(new DividerLine()));
    }

    /**
     * The line count is stored unchanged; zero or negative values are not rejected here.
     */
    @Override
    public void printBlankLine(int line) {
        actionList.add(gson.toJson(new BlankLine(line)));
    }

    /**
     * Differs from the one-argument printText only in setting changeLine to true.
     */
    @Override
    public void printlnText(String text) {
        actionList.add(gson.toJson(new Text(text, true)));
    }

    /**
     * The bitmap is converted through Helper.convert right away, so later changes to the bitmap do
     * not alter the recorded entry.
     */
    @Override
    public void printBitmap(android.graphics.Bitmap bitmap) {
        actionList.add(gson.toJson(new Bitmap(bitmap)));
    }

    /**
     * Records a TEXT entry with changeLine false.
     */
    @Override
    public void printText(String printMsg) {
        actionList.add(gson.toJson(new Text(printMsg, false)));

    }

    @Override
    public void printText(String leftText, String rightText) {
        actionList.add(gson.toJson(new LeftRightText(leftText, rightText)));
    }

    /**
     * Alignment values are stored as given, with no check against the ALIGNMENT_ constants.
     */
    @Override
    public void printText(String leftText, int leftAlign, String rightText, int rightAlign) {
        actionList.add(gson.toJson(new LeftRightAlignText(leftText, leftAlign, rightText, rightAlign)));
    }

    @Override
    public void printText(String leftText, String center, String rightText) {
        actionList.add(gson.toJson(new LeftCenterRightText(leftText, center, rightText)));
    }

    /**
     * Records a command entry rather than changing any state in this object.
     */
    @Override
    public void setAlignment(int alignment) {
        actionList.add(gson.toJson(new Alignment(alignment)));
    }

    @Override
    public void setFontSize(int fontSize) {
        actionList.add(gson.toJson(new FontSize(fontSize)));
    }

    /**
     * bold and cancelBold both record a Bold entry, carrying true and false respectively.
     */
    @Override
    public void bold() {
        actionList.add(gson.toJson(new Bold(true)));
    }

    @Override
    public void cancelBold() {
        actionList.add(gson.toJson(new Bold(false)));
    }

    @Override
    public void printQRCode(String content) {
        actionList.add(gson.toJson(new QrCode(content)));
    }

    /**
     * Gson writes each public field of these classes, including the inherited type. A DividerLine
     * therefore becomes an object holding count 1 and type 7.
     */
    public static class LeftRightText extends IPrintType {
        public String leftText;
        public String rightText;

        public LeftRightText(String leftText, String rightText) {
            this.leftText = leftText;
            this.rightText = rightText;
            super.setType(LEFT_RIGHT_TEXT);
        }
    }

    public static class LeftRightAlignText extends IPrintType {
        public String leftText;
        public int leftAlign;
        public String rightText;
        public int rightAlign;

        public LeftRightAlignText(String leftText, int leftAlign, String rightText, int rightAlign) {
            this.leftText = leftText;
            this.leftAlign = leftAlign;
            this.rightText = rightText;
            this.rightAlign = rightAlign;
            super.setType(LEFT_RIGHT_ALIGN_TEXT);
        }
    }

    public static class LeftCenterRightText extends IPrintType {
        public String leftText;
        public String center;
        public String rightText;

        public LeftCenterRightText(String leftText, String center, String rightText) {
            this.leftText = leftText;
            this.center = center;
            this.rightText = rightText;
            super.setType(LEFT_CENTER_RIGHT);
        }
    }

    /**
     * changeLine tells the two text calls apart in the JSON; type is always TEXT (1).
     */
    public static class Text extends IPrintType {
        public String text;
        public boolean changeLine = false;


        public Text(String text, boolean changeLine) {
            this.text = text;
            this.changeLine = changeLine;
            super.setType(TEXT);
        }
    }

    public static class Alignment extends IPrintType {
        public int align;

        public Alignment(int align) {
            this.align = align;
            super.setType(ALIGNMENT);
        }
    }

    /**
     * The constructor sets count to 1 again, matching the initializer.
     */
    public static class DividerLine extends IPrintType {
        public int count = 1;

        public DividerLine() {
            this.count = 1;
            super.setType(DIVIDER_LINE);
        }
    }

    public static class BlankLine extends IPrintType {
        public int count;

        public BlankLine(int count) {
            this.count = count;
            super.setType(BLANK_LINE);
        }
    }


    public static class FontSize extends IPrintType {
        public int size;

        public FontSize(@IPrinterContent.FontSize int size) {
            this.size = size;
            super.setType(IPrinterContent.FONT_SIZE);
        }
    }

    /**
     * Holds only the string from Helper.convert, not the bitmap itself, so the object is plain
     * data Gson can write.
     */
    public static class Bitmap extends IPrintType {
        public String bitmapBase64;

        public Bitmap(android.graphics.Bitmap bitmap) {
            this.bitmapBase64 = Helper.convert(bitmap);
            super.setType(IPrinterContent.BITMAP);
        }
    }

    public static class Bold extends IPrintType {
        public boolean bold;

        public Bold(boolean bold) {
            this.bold = bold;
            super.setType(IPrinterContent.BOLD);
        }
    }

    /**
     * The printQRCode content is stored under the field name url.
     */
    public static class QrCode extends IPrintType {
        public String url;

        public QrCode(String url) {
            this.url = url;
            super.setType(IPrinterContent.QR_CODE);
        }
    }

    /**
     * 获取打印的内容，json 格式
     *
     * @return Json 格式
     */
    public String getContent() {
        // actionList already holds JSON strings, so the result is an array of escaped strings, for
        // example ["{\"count\":1,\"type\":7}"], not an array of objects. The list is not cleared,
        // so later calls keep adding to it.
        return gson.toJson(actionList);
    }


}
