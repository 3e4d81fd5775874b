/*
 * Decides whether to swallow an uncaught exception; otherwise it receives the collected report.
 */
package com.drasatro.frame.excetion;

import java.util.Map;

public interface MXExceptionListener {
    boolean interceptException(Thread thread, Throwable ex);

    void doWithException(Map<String, String> map);
}
