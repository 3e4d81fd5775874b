package com.drasatro.http.listener;

import java.io.File;

/**
 * 读取文件监听
 */
public interface MXReadFileListener {
    /**
     * 实时监听文件读取速度<br/>
     * @param speed     流速度<br/>
     */
    void speedListen(long speed);

    /**
     * 实时的返回读取到的字节数
     * @param totalSize         总字节数
     * @param hasReadSize       已读取的字节数
     */
    void onReading(long totalSize,long hasReadSize);

    /**
     * 文件读取完成时回调
     * @param file  读取到的文件
     */
    void onComplete(File file);

    /**
     * 下载了一部分以后用户主动取消
     */
    void onCancel();

    /**
     * 下载完成以后的停止<br/>
     */
    void onStop();

}
