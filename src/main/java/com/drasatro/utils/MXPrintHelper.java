/*
 * Builds printer command byte sequences through static helpers. Most methods return a newly
 * allocated fixed sequence. A few put a caller's count or size into the final byte. The label
 * variants build text commands that end in a space and a newline, encoded as GBK. Callers gather
 * the pieces in a list, and getPrintByteData joins them in list order, so the list order is the
 * order of the bytes. The only shared state is the public static font arrays at the end, which
 * every caller reuses.
 */
package com.drasatro.utils;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

/**
 * 此类提供辅助转换指令功能
 */


public class MXPrintHelper {

    /**
     * 查询打印机状态 1B 76
     *
     * @return
     */
    public static byte[] getPrinterStatus() {
        return new byte[] {0x1b, 0x76};
    }

    /**
     * 自动回传状态
     *
     * @return
     */
    public static byte[] autoPrinterStatus() {
        return new byte[] {0x1d, 0x61, 0x0f};
    }

    /**
     * 实时状态传输 10 04
     *
     * @return
     */
    public static byte[] nowPrinterStatus(byte n) {
        // The caller's n goes out unchanged as the third byte, with no range check.
        return new byte[] {0x10, 0x04, n};
    }

    /**
     * 清除错误 1B 41
     *
     * @return
     */
    public static byte[] cleanError() {
        return new byte[] {0x1b, 0x41};
    }

    /**
     * 正向打印 1b 7b 00
     *
     * @return
     */
    public static byte[] normalDirection() {
        // The forward and reverse commands differ only in the last byte: 0x00 for forward and 0x01
        // for reverse.
        return new byte[] {0x1B, 0x7B, 0x00};
    }

    /**
     * 反向打印 1b 7b 01
     *
     * @return
     */
    public static byte[] reverseDirection() {
        return new byte[] {0x1B, 0x7B, 0x01};
    }

    /**
     * 标签正向打印 DIRECTION 1
     *
     * @return
     */
    public static byte[] normalDirectionLabel() {
        try {
            // Produces the text "DIRECTION 1 \n". If GBK is unavailable, the stack trace is
            // printed and the empty array below is returned, so the caller gets zero bytes instead
            // of an exception.
            return new StringBuilder("DIRECTION").append(" ").append("1").append(" ").append("\n").toString().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new byte[] {};
    }

    /**
     * 标签反向打印 DIRECTION 0
     *
     * @return
     */
    public static byte[] reverseDirectionLabel() {
        try {
            // Same as the forward label command but with 0, giving "DIRECTION 0 \n".
            return new StringBuilder("DIRECTION").append(" ").append("0").append(" ").append("\n").toString().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new byte[] {};
    }

    /**
     * 打印一条回到页首的标签命令
     * 
     * @return
     */
    public static byte[] homeLabel() {
        try {
            // The text is "HOME \n", with the same empty-array fallback if encoding fails.
            return new StringBuilder("HOME").append(" ").append("\n").toString().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new byte[] {};
    }

    /**
     * 蜂鸣 1B 42 n 09
     *
     * @return
     */
    public static byte[] sing(int count) {
        // The cast keeps only the low 8 bits of count, so 3 gives 0x03 and 257 gives 0x01.
        return new byte[] {0x1b, 0x42, (byte) count, 0x09};
    }

    /**
     * Same bytes as sing(1).
     */
    public static byte[] sing() {
        return new byte[] {0x1b, 0x42, 0x01, 0x09};
    }

    /**
     * 蜂鸣加灯 1b 43 n 09 03
     *
     * @return
     */
    public static byte[] singAndLight(int count) {
        // count is cut to one byte as in sing(int); the other four bytes are fixed.
        return new byte[] {0x1b, 0x43, (byte) count, 0x09, 0x03};
    }

    /**
     * Same bytes as singAndLight(1).
     */
    public static byte[] singAndLight() {
        return new byte[] {0x1b, 0x43, 0x01, 0x09, 0x03};
    }

    /**
     * 获取要打印的内容
     *
     * @param contents
     * @return
     */
    public static byte[] getPrintByteData(List<byte[]> contents) {
        // Starts as null, so an empty list returns null, not an empty array.
        byte[] result = null;
        for (byte[] b : contents) {// 数组合并
            if (result == null) {
                // The first array is kept as is, not copied, so a one-element list returns that
                // same array object.
                result = b;
            } else {
                // Each further element allocates a new array holding everything so far plus b. For
                // parts of 3, 2 and 4 bytes, the result grows to 3, then 5, then 9 bytes.
                result = combineByte(result, b);
            }
        }
        return result;
    }

    /**
     * 切纸 1D 56 42 00
     *
     * @return
     */
    public static byte[] cutPaper() {
        return new byte[] {0x1d, 0x56, 0x42, 0x00};
    }

    /**
     * 打开 1B 73 42 45 92 9A 01 00 5F 0A
     *
     * @return
     */
    public static byte[] open() {
        // Ten bytes. Index 7 is never assigned and stays 0 by Java's array default, which gives
        // the 00 in the documented sequence.
        byte[] bytes = new byte[10];
        bytes[0] = 0x1B;
        bytes[1] = 0x73;
        bytes[2] = 0x42;
        bytes[3] = (byte) 0x45;
        bytes[4] = (byte) 0x92;
        bytes[5] = (byte) 0x9A;
        bytes[6] = (byte) 0x01;
        bytes[8] = (byte) 0x5f;
        bytes[9] = 0x0a;
        return bytes;
    }

    /**
     * Same ten bytes as open() except index 6, which is 0x00 here instead of 0x01. Index 7 again
     * stays 0.
     */
    public static byte[] close() {
        byte[] bytes = new byte[10];
        bytes[0] = 0x1B;
        bytes[1] = 0x73;
        bytes[2] = 0x42;
        bytes[3] = (byte) 0x45;
        bytes[4] = (byte) 0x92;
        bytes[5] = (byte) 0x9A;
        bytes[6] = (byte) 0x00;
        bytes[8] = (byte) 0x5f;
        bytes[9] = 0x0a;
        return bytes;
    }

    /**
     * The three alignment methods share the prefix 1B 61 and differ only in the last byte: 0x00
     * left, 0x01 centre, 0x02 right.
     */
    public static byte[] setLeft() {
        return new byte[] {0x1B, 0x61, 0x00};// 左对齐打印
    }

    public static byte[] setCenter() {
        return new byte[] {0x1B, 0x61, 0x01};// 居中打印
    }

    public static byte[] setRight() {
        return new byte[] {0x1B, 0x61, 0x02};// 右对齐打印
    }

    /**
     * 打印字符串
     *
     * @param message
     * @return
     * @throws Exception
     */
    public static byte[] printString(String message) throws Exception {
        // String.valueOf turns a null message into the text "null", so null prints that word and a
        // newline. The encoding is fixed to GBK.
        return new StringBuilder(String.valueOf(message)).append("\n").toString().getBytes("GBK");
    }

    /**
     * 打印字符串,gbk汉字，utf-8日文
     *
     * @param message
     * @param charsetName
     * @return
     * @throws Exception
     */
    public static byte[] printString(String message, String charsetName) throws Exception {
        // The charset name goes straight to getBytes. An unknown name throws
        // UnsupportedEncodingException, which reaches the caller through the declared throws
        // Exception.
        return new StringBuilder(String.valueOf(message)).append("\n").toString().getBytes(charsetName);
    }

    /**
     * 打印字符串
     *
     * @param message
     * @return
     * @throws Exception
     */
    public static byte[] printStringNoEnter(String message) throws Exception {
        // No newline is added, so following text continues on the same line. Unlike printString, a
        // null message throws NullPointerException here.
        return message.getBytes("GBK");
    }

    /**
     * 打印条形码 命令格式：1D 6B 43 n d1…dn 释义：n(条码长度) d1…dn (条码内容)
     *
     * @param message
     * @return
     */
    public static byte[] printBarcode(String message) {
        // The array holds four header bytes followed by the content, so "12345" gives a 9-byte
        // command.
        byte[] command = new byte[4 + message.length()];
        command[0] = 0x1D;
        command[1] = 0x6B;
        command[2] = (byte) 0x43;
        // A length above 127 becomes a negative Java byte, but the same 8 bits are sent; for
        // example, 200 goes out as 0xC8.
        command[3] = (byte) message.length();
        System.arraycopy(message.getBytes(), 0, command, 4, message.getBytes().length);
        return command;
    }

    /**
     * 走纸 1B 4A n (n≤255)
     *
     * @param paper
     * @return
     */
    public static byte[] goPaper(int paper) {
        // Values above 255 are clamped, so goPaper(300) sends 0xFF. Values from 0 to 255 pass
        // through the cast unchanged on the wire. Negative values are not clamped and keep only
        // their low 8 bits.
        if (paper > 255) {
            paper = 255;
        }
        return new byte[] {0x1B, 0x4A, (byte) paper};
    }

    /**
     * 设置走纸行距 1B 32
     *
     * @return
     */
    public static byte[] setLineSpace() {
        // This form sends only 1B 32, with no spacing byte.
        return new byte[] {0x1B, 0x32};
    }

    /**
     * 设置走纸行距 1B 33 n(n<=255)
     *
     * @return
     */
    public static byte[] setLineSpace(int m) {
        // Clamped the same way as goPaper, so 300 becomes 255.
        if (m > 255) {
            m = 255;
        }
        return new byte[] {0x1B, 0x33, (byte) m};
    }

    /**
     * 钱箱控制 字符串描述 控制码C
     * 释义：命令格式：1B 70 m t1 t2（释义：m=脉冲输出管脚编号。0请参照硬件部分，n=1，2，3，4. t1=高脉冲持续时间。单位=2ms, t1=0-255
     * t2=低脉冲持续时间。单位=2ms,t2=00-255）
     *
     * @return
     */
    public static byte[] openMoneyTank() {
        // Six bytes: pin m is 0, t1 is 0x1E (30 units of 2 ms, or 60 ms by the comment above), and
        // t2 is 0xFF (255 units, or 510 ms), followed by a final 0x00.
        byte[] command = new byte[6];
        command[0] = 0x1B;
        command[1] = 0x70;
        command[2] = 0x00;
        command[3] = 0x1E;
        command[4] = (byte) 0xFF;
        command[5] = 0x00;
        return command;
    }

    /**
     * 钱箱控制 标签命令 CASHDRAWER m,t1,t2
     *
     * @return
     */
    public static byte[] openMoneyTankLabel() {
        // Starts as null and stays null if GBK encoding fails, unlike the other label methods,
        // which return an empty array.
        byte[] command = null;
        try {
            // Builds "CASHDRAWER 0, 10, 10 \n": pin 0, with both pulse times set to 10.
            command = new StringBuilder("CASHDRAWER").append(" ").append(0).append(", ").append(10).append(", ").append(10).append(" ").append("\n").toString().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 生成标签命令数据
     *
     * @param printTextList
     * @return
     */
    public static StringBuffer printLabelText(List<String> printTextList) {
        StringBuffer stringBuffer = new StringBuffer();
        // CLS comes first, so each call's output starts with it before any TEXT line.
        stringBuffer.append("CLS").append(" ").append("\n");
        // y is the vertical position of the first line, and each later line moves down 30, so the
        // third text lands at y = 70 while x stays 24.
        int y = 10;
        for (String text : printTextList) {
            text = "\"" + text + "\"";
            // Each line reads TEXT 24,<y>,"TSS24.BF2",0,1,1,"<text>" followed by a space and a
            // newline.
            stringBuffer.append("TEXT").append(" ").append(24).append(",").append(y).append(",\"TSS24.BF2\",0,1,1,").append(text).append(" ").append("\n");
            y = y + 30;
        }
        // PRINT 1 and then EOP close the block. With an empty list, the output is just CLS, PRINT
        // 1 and EOP.
        stringBuffer.append("PRINT").append(" ").append(1).append(" ").append("\n");
        stringBuffer.append("EOP").append(" ").append("\n");
        return stringBuffer;
    }

    /**
     * 生成标签命令数据
     *
     * @param printTextList
     * @return
     */
    public static byte[] printLabelTextBytes(List<String> printTextList) {
        // Starts as an empty array, and the empty catch leaves it that way, so an encoding failure
        // yields zero bytes and logs nothing.
        byte[] command = new byte[0];
        try {
            command = printLabelText(printTextList).toString().getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
        }
        return command;
    }

    /**
     * 合并两个byte数组
     *
     * @param byte1
     * @param byte2
     * @return
     */
    private static byte[] combineByte(byte[] byte1, byte[] byte2) {
        // The result length is the sum of both lengths. byte1 fills the front, and byte2 starts at
        // index byte1.length. A null argument throws NullPointerException.
        byte[] newByte = new byte[byte1.length + byte2.length];
        System.arraycopy(byte1, 0, newByte, 0, byte1.length);
        System.arraycopy(byte2, 0, newByte, byte1.length, byte2.length);
        return newByte;
    }

    /**
     * 设置字体高度 高度为0-7.最大是8倍放大 16进制
     */
    public static byte font_1[] = new byte[] {0x1D,0x21,0x00};
    /**
     * font_1 to font_5 share the prefix 1D 21 and differ only in the size byte: 0x00, 0x11, 0x01,
     * 0x22, 0x33. These arrays are shared and non-final, so writing into one changes what every
     * later user sends.
     */
    public static byte font_2[] = new byte[] {0x1D,0x21,0x11};
    public static byte font_3[] = new byte[] {0x1D,0x21,0x01};
    public static byte font_4[] = new byte[] {0x1D,0x21,0x22};
    public static byte font_5[] = new byte[] {0x1D,0x21,0x33};

    /**
     * 设置行距、汉字间距和字符打印模式
     */
    public static byte font_31[] = new byte[] {0x1B,0x33,0x09,0x1C,0x53,0x04,0x04,0x1B,0x21,0x00,0x1C,0x21,0x00};
    /**
     * Each of font_31 to font_35 is 13 bytes of four commands in a row: 1B 33 n (the same form as
     * setLineSpace(int)), 1C 53 with two bytes, 1B 21 with one byte, and 1C 21 with one byte.
     * font_31 uses n = 9; the others use 0x12 (18).
     */
    public static byte font_32[] = new byte[] {0x1B,0x33,0x12,0x1C,0x53,0,0,0x1B,0x21,0x30,0x1C,0x21,0x0C};
    public static byte font_33[] = new byte[] {0x1b,0x33,0x12,0x1C,0x53,0x04,0x04,0x1B,0x21,0x10,0x1C,0x21,0x08};
    public static byte font_34[] = new byte[] {0x1B,0x33,0x12,0x1C,0x53,2,2,0x1B,0x21,0x38,0x1C,0x21,0x0C};
    public static byte font_35[] = new byte[] {0x1b,0x33,0x12,0x1C,0x53,0x04,0x04,0x1B,0x21,0x38,0x1C,0x21,0x0C};

    /**
     * 设置字体高度 高度为0-7.最大是8倍放大 16进制
     */
    public static byte font_21[] = new byte[] {0x1D,0x21,0x00};
    /**
     * font_21 to font_25 hold exactly the same bytes as font_1 to font_5.
     */
    public static byte font_22[] = new byte[] {0x1D,0x21,0x11};
    public static byte font_23[] = new byte[] {0x1D,0x21,0x01};
    public static byte font_24[] = new byte[] {0x1D,0x21,0x22};
    public static byte font_25[] = new byte[] {0x1D,0x21,0x33};

    /**
     * 设置字体粗体打印(只能设置英文字体  无 字体pad上被砍掉)
     */
    public static byte font_a[] = new byte[] {(byte) 27,(byte) 77,(byte) 8};
    /**
     * 设置中文旋转 90°打印(中文字体和英文字体都可以)
     */
    public static byte font_b[] = new byte[] {(byte) 28,(byte) 38};
    /**
     * 设置 英文字体 倍数
     */
    public static byte font_c[] = new byte[] {(byte) 27,(byte) 42,(byte) 0,(byte) 8,(byte)8};
    /**
     * 设置 中文字体 倍数
     */
    public static byte font_d[] = new byte[] {(byte) 27,(byte) 75,(byte) 8,(byte)8};
    /**
     * 设置 取消 中文字体 倍数
     */
    public static byte font_e[] = new byte[] {(byte) 28,(byte) 75};

}
