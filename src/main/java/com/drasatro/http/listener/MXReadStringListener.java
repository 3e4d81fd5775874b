package com.drasatro.http.listener;

/**
 * 读取字符串监听
 */
public interface MXReadStringListener {
    /**
     * 实时监听字符串读取速度<br/>
     * @param speed     流速度<br/>
     */
    default void speedListen(long speed){}

    /**
     * 实时的返回读取到的字符数
     * @param totalSize         总字符数
     * @param hasReadSize       已读取的字符数
     */
    default void onReading(long totalSize,long hasReadSize){}

    /**
     * 返回最终读取的字符串
     * @param allString         读取到的所有字符串
     */
    void onComplete(StringBuilder allString);

    /**
     * 下载了一部分以后用户主动取消
     */
    default void onCancel(){}

}
