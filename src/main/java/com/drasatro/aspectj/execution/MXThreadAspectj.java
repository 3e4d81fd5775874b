/*
 * Runs annotated methods off the caller's thread by passing point.proceed() to MXThreadManager:
 * single, cached, fixed or named repeating schedule. Each String constant is an AspectJ pointcut
 * that matches methods with one annotation and binds it as the advice's second parameter. Failures
 * inside tasks are printed and passed to MXExceptionHandler.
 */
package com.drasatro.aspectj.execution;

import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.drasatro.aspectj.annotation.MXRunOnFixed;
import com.drasatro.aspectj.annotation.MXRunOnSchedule;
import com.drasatro.aspectj.annotation.MXRunOnSingle;
import com.drasatro.aspectj.core.MXSchedule;
import com.drasatro.frame.excetion.MXExceptionHandler;
import com.drasatro.frame.thread.MXThreadManager;

import java.util.concurrent.ScheduledFuture;

import org.aspectj.lang.ProceedingJoinPoint;

public interface MXThreadAspectj {

    String runOnSingleThread = "execution(@com.drasatro.aspectj.annotation.MXRunOnSingle * *(..)) && @annotation(onSingle)";

    /**
     * Returns null at once because the body runs later, so the method's own return value is
     * dropped. Example: two calls with the default value both go to executeSingle under the key
     * "default".
     */
    static Object runOnSingleThread(final ProceedingJoinPoint point, MXRunOnSingle onSingle) {
        MXThreadManager.executeSingle(onSingle.value(), () -> {
            // An interrupted sleep is printed, and the method still runs.
            if (onSingle.delay() != 0) {
                try {
                    Thread.sleep(onSingle.delay());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                point.proceed();
            } catch (Throwable throwable) {
                // The caller has already returned, so the error is reported with the worker thread
                // as the failing thread.
                throwable.printStackTrace();
                MXExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), throwable);
            }
        });
        return null;
    }


    String runOnCachedThread = "execution(@com.drasatro.aspectj.annotation.MXRunOnCache * *(..)) && @annotation(onCache)";

    /**
     * Same flow as runOnSingleThread, except the annotation's value is the pre-run sleep and no
     * key is passed.
     */
    static Object runOnCachedThread(final ProceedingJoinPoint point, MXRunOnCache onCache) {
        MXThreadManager.executeCached(() -> {
            if (onCache.value() != 0) {
                try {
                    Thread.sleep(onCache.value());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                point.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                MXExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), throwable);
            }
        });
        return null;
    }

    String runOnFixedThread = "execution(@com.drasatro.aspectj.annotation.MXRunOnFixed * *(..)) && @annotation(onFixed)";

    /**
     * Same as runOnCachedThread, except the task goes to executeFixed.
     */
    static Object runOnFixedThread(final ProceedingJoinPoint point, MXRunOnFixed onFixed) {
        MXThreadManager.executeFixed(() -> {
            if (onFixed.value() != 0) {
                try {
                    Thread.sleep(onFixed.value());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                point.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                MXExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), throwable);
            }
        });
        return null;
    }

    String runOnScheduleThread = "execution(@com.drasatro.aspectj.annotation.MXRunOnSchedule * *(..)) && @annotation(onSchedule)";

    /**
     * Returns MXThreadManager's ScheduledFuture, or null when the name is already taken and
     * strategy is STRATEGY_CANCEL_CREATE. Example: two calls named "sync" with the default
     * strategy cancel the first schedule and start a second.
     */
    static ScheduledFuture<?> runOnScheduleThread(final ProceedingJoinPoint point, MXRunOnSchedule onSchedule) {
        long delay = onSchedule.delay();
        long period = onSchedule.period();
        String taskName = onSchedule.value();
        MXSchedule type = onSchedule.type();
        MXSchedule strategy = onSchedule.strategy();
        // STRATEGY_CANCEL_OLD, the default, replaces an existing task; STRATEGY_CANCEL_CREATE
        // keeps the old one and skips the new one.
        if (MXThreadManager.hasScheduledTask(taskName)) {
            if (strategy == MXSchedule.STRATEGY_CANCEL_OLD) {
                MXThreadManager.cancelScheduledTask(taskName);
            } else {
                return null;
            }
        }
        // Only TYPE_AT selects fixed-rate; any other value, including a STRATEGY_* constant placed
        // in type, falls through to fixed-delay.
        if (type == MXSchedule.TYPE_AT) {
            return MXThreadManager.scheduleAtFixedRate(delay, period, () -> {
                try {
                    point.proceed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    MXExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), throwable);
                }
            }, taskName);
        } else {
            // Every run reuses the one captured join point, so each run proceeds with the same
            // target and arguments.
            return MXThreadManager.scheduleWithFixedDelay(delay, period, () -> {
                try {
                    point.proceed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    MXExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), throwable);
                }
            }, taskName);
        }
    }

}
