package com.drasatro.http.listener;

import java.io.IOException;

/**
 * Only readResult must be implemented.
 */
public interface MXWebReadListener {
    /**
     * 读取网页数据</br>
     * 实时的返回读取的字符串监听</br>
     * @param result            返回最终读取的字符串
     */
    default void readListen(String result,String readLine){};

    /**
     * 设置结果集监听
     * @param result    字符串结果
     */
    void readResult(String result);

    /**
     * 读取字符串时的错误监听
     * @param e         错误
     */
    default void onFailure(IOException e){e.printStackTrace();};
}
