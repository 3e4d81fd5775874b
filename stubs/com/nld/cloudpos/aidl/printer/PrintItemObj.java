/*
 * Stand-in for the Newland cloud POS print item. The device SDK is not served by any registry;
 * this holds only what the cashier app uses.
 */
package com.nld.cloudpos.aidl.printer;

/**
 * One line of text to print with its font and alignment.
 */
public class PrintItemObj {

    public enum ALIGN {
        LEFT, CENTER, RIGHT
    }

    private final String text;
    private final int fontSize;
    private final int fontType;
    private final ALIGN align;
    private final boolean underline;
    private final int lineHeight;

    /**
     * @param fontSize   one of PrinterConstant.FontScale
     * @param fontType   one of PrinterConstant.FontType
     * @param underline  whether the text is underlined
     * @param lineHeight space below the line in dots
     */
    public PrintItemObj(String text, int fontSize, int fontType, ALIGN align, boolean underline, int lineHeight) {
        this.text = text;
        this.fontSize = fontSize;
        this.fontType = fontType;
        this.align = align;
        this.underline = underline;
        this.lineHeight = lineHeight;
    }

    public String getText() {
        return text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontType() {
        return fontType;
    }

    public ALIGN getAlign() {
        return align;
    }

    public boolean isUnderline() {
        return underline;
    }

    public int getLineHeight() {
        return lineHeight;
    }
}
