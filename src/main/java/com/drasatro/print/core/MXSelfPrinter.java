/*
 * Lets a caller print directly, from raw bytes or a translator, returning a boolean.
 */
package com.drasatro.print.core;

/**
 * 针对于自己连接打印机时可进行的操作
 */

public interface MXSelfPrinter {
    /**
     * 对数据已编码或未编码进行判定处理后进行对应的打印
     */
    boolean selfPrint(byte[] bytes);

    boolean selfPrint(MXBaseTranslator data);
}
