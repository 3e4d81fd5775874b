package com.ixdevo.shouyintong.sdk.printer;

import android.graphics.Bitmap;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPrinterContent {

    /**
     * Action type codes 1 to 12 are written into each action's JSON, so changing a value breaks
     * the other end's reading of existing content.
     */
    int TEXT = 1;                //文本
    int LEFT_RIGHT_TEXT = 2;    //左右文本
    int LEFT_RIGHT_ALIGN_TEXT = 3; // 左右对齐文本
    int LEFT_CENTER_RIGHT = 4; //左 中 右 对齐

    /**
     * Alignment and font size values start at 0 and overlap the action type codes; they mean
     * something only inside their own field.
     */
    int ALIGNMENT_LEFT = 0;//左对齐
    int ALIGNMENT_CENTER = 1;//居中对齐
    int ALIGNMENT_RIGHT = 2;//右对齐

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ALIGNMENT_LEFT, ALIGNMENT_CENTER, ALIGNMENT_RIGHT})
    @interface Alignment {
    }

    int ALIGNMENT = 5;          //  对齐方式

    int BLANK_LINE = 6;         //打印空行


    int DIVIDER_LINE = 7;       //分割线

    int FONT_SIZE_SMALL = 0;        //字体类型   较小
    int FONT_SIZE_NORMAL = 1;      // 字体类型   正常大小
    int FONT_SIZE_BIG = 2;          //字体类型   大号
    @IntDef({FONT_SIZE_SMALL, FONT_SIZE_NORMAL, FONT_SIZE_BIG})
    @interface FontSize {
    }

    int FONT_SIZE = 8;          // 字体大小

    int BITMAP = 9;             //位图

    /**
     * Shares no value with FONT_SIZE (8), and nothing in PrinterContent writes this code.
     */
    int FONTSIZE = 10;

    int BOLD = 11;              //是否加粗

    int QR_CODE = 12;           //二维码


    void printDividerLine();

    void printBlankLine(int line);


    void printlnText(String text);

    void printBitmap(Bitmap bitmap);

    /**
     * LEFT_RIGHT_ALIGN_TEXT is not in this set, so the annotation does not list every text layout.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TEXT, LEFT_RIGHT_TEXT, LEFT_CENTER_RIGHT})
    @interface PrintType {

    }

    /**
     * Adds the text with no line break after it, unlike printlnText.
     */
    @Deprecated
    void printText(String printMsg);


    /**
     * 左边打印 右边打印
     *
     * @param leftText  左测文本
     * @param rightText 右侧文本
     */
    void printText(String leftText, String rightText);

    /**
     * 控制左边文本打印的位置
     * 控制右边文本结束为的位置
     *
     * @param leftText   左侧文本
     * @param leftAlign  左侧文本的对齐
     * @param rightText  右侧文本
     * @param rightAlign 右侧文本的对齐
     */
    void printText(String leftText, int leftAlign, String rightText, int rightAlign);


    /**
     * 左中右 对齐
     *
     * @param leftText   左侧文本
     * @param center     中间文本
     * @param rightText  右侧文本
     */
    void printText(String leftText, String center, String rightText);


    /**
     * Affects the actions recorded after it, not the ones before.
     */
    void setAlignment(@Alignment int alignment);


    /**
     * 设置字体大小
     *
     * @param fontSize 字体
     */
    void setFontSize(@FontSize int fontSize);

    /**
     * 设置加粗
     */
    void bold();

    /**
     * 取消加粗
     */
    void cancelBold();

    /**
     * 打印二维码
     */
    void printQRCode(String content);
}
