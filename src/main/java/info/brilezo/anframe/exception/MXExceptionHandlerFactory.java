/*
 * Installs a process-wide crash handler. It takes the handler from
 * MXExceptionHandler.getInstance(), gives it an MXExceptionListenerImpl that wraps the caller's
 * listener and dialog message, and registers it as the default uncaught-exception handler.
 */
package info.brilezo.anframe.exception;

import com.drasatro.frame.excetion.MXExceptionHandler;

import info.brilezo.anframe.app.MXApplication;

public class MXExceptionHandlerFactory {

    public static MXExceptionHandler createCrashHandler(MXApplication application, String message, MXExceptionListener exceptionListener) {
        MXExceptionHandler crashHandler = MXExceptionHandler.getInstance();
        crashHandler.setExceptionListener(new MXExceptionListenerImpl(application, exceptionListener, message));
        // Covers every thread that has no handler of its own, and replaces any default handler set
        // before.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        return crashHandler;
    }
}
