package com.drasatro.print.core;

import com.drasatro.print.data.MXPrintData;

/**
 * 打印驱动 ，主要是完成打印回调操作的回调及缓存
 */

public interface MXPrintWorker {

    /**
     * 打印缓存
     *
     * @param message 打印的模板
     * @param data    打印的数据
     * @return true:已打印 false:加入打印队列
     */
    boolean printData(String message, MXPrintData data);

    /**
     * 打印机下线，加入缓存
     */
    MXPrintData nextPrintCacheData(String message);


    /**
     * Reports the outcome of a print job, along with an object attached to the result.
     */
    void onPrintResult(boolean isSuccess, Object obj);
}
