/*
 * Receipt-printer operations that XMLParse drives: alignment, font and line spacing, aligned text,
 * QR, barcode and image items, scrolling and print count; sing and cut are not called by
 * MXPrintEngine.
 */
package com.drasatro.print.core;

/**
 * 用于将xml信息打印出来
 */

public interface MXPrintTranslator extends MXBaseTranslator {
    @Override
    void openCashbox();

    void setLeft();

    void setRight();

    void setCenter();

    void setFont(int value);

    void setLineSpace(int value);

    void printTimes(int num);

    void sing();

    void cut();

    void addStringLn(String align, int size, String value);

    void addString(String align, int size, String value);

    void addBarCodeImage(String data);

    void addQrImage(String data);

    void addImage(String path, int threshold);

    void scroll(int times);
}
