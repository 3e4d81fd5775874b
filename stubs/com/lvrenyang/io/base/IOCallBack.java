/*
 * Stand-in for the lvrenyang printer I/O library's connection callback. The library is not served
 * by any registry; this holds only what the cashier app uses.
 */
package com.lvrenyang.io.base;

/**
 * Told when a printer link opens, fails to open or closes.
 */
public interface IOCallBack {

    void OnOpen();

    void OnOpenFailed();

    void OnClose();
}
