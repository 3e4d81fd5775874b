package com.drasatro.display;

/**
 * 收银机显示屏相关监听
 */
public interface MXDisplayListener {

    /**
     * @param status 状态
     * @param value  显示的值
     */
    void onListen(byte status, String value);
}
