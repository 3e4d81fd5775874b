package info.brilezo.anframe.aspectj;

import com.drasatro.frame.thread.MXThreadManager;

import info.brilezo.anframe.manager.MXActivityManagers;

import org.aspectj.lang.ProceedingJoinPoint;

public interface MXUIAspectj {
    /**
     * Pointcut binding the annotation instance to the advice parameter named onUI.
     */
    String runOnUIThread = "execution(@info.brilezo.anframe.aspectj.MXRunOnUI * *(..)) && @annotation(onUI)";

    /**
     * With a delay the method waits on a worker thread, then runs on the UI thread; exceptions from
     * the method are printed and never reach the caller.
     */
    static void runOnUIThread(ProceedingJoinPoint joinPoint, MXRunOnUI onUI) {
        if (onUI.value() == 0) {
            MXActivityManagers.runOnUiThread(() -> {
                try {
                    joinPoint.proceed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        } else {
            MXThreadManager.executeCached(() -> {
                try {
                    // An interrupted sleep is only printed, so the method still proceeds early.
                    Thread.sleep(onUI.value());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MXActivityManagers.runOnUiThread(() -> {
                    try {
                        joinPoint.proceed();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            });
        }
    }
}
