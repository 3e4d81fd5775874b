/*
 * Drives MXThreadAspectj's two runners directly, as woven code would. Each call gets a
 * dynamic-proxy join point and an annotation read by reflection from one of this class's dummy
 * methods. Each proxy's proceed appends a name@thread entry to the shared runs list and counts
 * down a latch. A test waits on the latch, then checks which bodies ran and on which thread. The
 * thread manager is initialized before every test and released after it.
 */
package com.drasatro.aspectj.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drasatro.aspectj.annotation.MXRunOnSchedule;
import com.drasatro.aspectj.annotation.MXRunOnSingle;
import com.drasatro.aspectj.core.MXSchedule;
import com.drasatro.frame.thread.MXThreadManager;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The runners behind @MXRunOnSingle and @MXRunOnSchedule as the woven app calls them: the body
 * runs later on the named thread, and a second schedule under a running name follows the strategy
 * (the default, STRATEGY_CANCEL_OLD, replaces the running task; STRATEGY_CANCEL_CREATE keeps it).
 */
public class MXThreadAspectjTest {

    /**
     * The runner threads add to this list while the test thread reads it, hence a copy-on-write
     * list; entries take the form name@threadName.
     */
    private final List<String> runs = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        MXThreadManager.initialize();
    }

    @After
    public void tearDown() {
        MXThreadManager.release();
    }

    /** A join point whose proceed records who ran, and on which thread. */
    private ProceedingJoinPoint body(String name, CountDownLatch ran) {
        // Only proceed has an effect; every other join point method answers null.
        return (ProceedingJoinPoint) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ProceedingJoinPoint.class}, (proxy, method, args) -> {
                    if (method.getName().equals("proceed")) {
                        runs.add(name + "@" + Thread.currentThread().getName());
                        ran.countDown();
                    }
                    return null;
                });
    }

    private static <A extends java.lang.annotation.Annotation> A annotation(String method, Class<A> type) throws Exception {
        // The dummy methods take no parameters, so the lookup passes no parameter types;
        // getAnnotation yields null if the method lacks that annotation.
        return MXThreadAspectjTest.class.getDeclaredMethod(method).getAnnotation(type);
    }

    @MXRunOnSingle("printer")
    void onPrinter() {
    }

    @MXRunOnSchedule(value = "poll", period = 20, strategy = MXSchedule.STRATEGY_CANCEL_CREATE)
    void pollKeepingOld() {
    }

    @MXRunOnSchedule(value = "poll", period = 20)
    void pollReplacing() {
    }

    @Test
    public void singleRunsCallsInOrderOnTheNamedThread() throws Exception {
        CountDownLatch ran = new CountDownLatch(2);
        MXRunOnSingle single = annotation("onPrinter", MXRunOnSingle.class);

        assertNull(MXThreadAspectj.runOnSingleThread(body("a", ran), single));
        MXThreadAspectj.runOnSingleThread(body("b", ran), single);

        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals(2, runs.size());
        assertTrue(runs.get(0).startsWith("a@"));
        // Both entries begin with a one-letter name and '@', so dropping the first two characters
        // compares just the thread names.
        assertEquals(runs.get(0).substring(2), runs.get(1).substring(2));
    }

    @Test
    public void secondScheduleUnderARunningNameFollowsTheStrategy() throws Exception {
        CountDownLatch first = new CountDownLatch(2);
        // A count of two proves the task repeats at its 20 ms period rather than running once.
        assertNotNull(MXThreadAspectj.runOnScheduleThread(body("first", first), annotation("pollKeepingOld", MXRunOnSchedule.class)));
        assertTrue(first.await(5, TimeUnit.SECONDS));

        CountDownLatch kept = new CountDownLatch(1);
        assertNull(MXThreadAspectj.runOnScheduleThread(body("kept", kept), annotation("pollKeepingOld", MXRunOnSchedule.class)));
        // With the keep-old strategy the new body never starts: 200 ms is ten periods without a
        // single run.
        assertFalse(kept.await(200, TimeUnit.MILLISECONDS));

        CountDownLatch replacing = new CountDownLatch(2);
        assertNotNull(MXThreadAspectj.runOnScheduleThread(body("new", replacing), annotation("pollReplacing", MXRunOnSchedule.class)));
        assertTrue(replacing.await(5, TimeUnit.SECONDS));
        // Clearing, then waiting 100 ms (about five periods), shows that only the replacing task
        // still fires.
        runs.clear();
        Thread.sleep(100);
        assertTrue(runs.size() > 0);
        assertTrue(runs.stream().allMatch(run -> run.startsWith("new@")));

        // Cancelling by name stops the task, so no entry arrives over the next 100 ms.
        MXThreadManager.cancelScheduledTask("poll");
        runs.clear();
        Thread.sleep(100);
        assertEquals(0, runs.size());
    }
}
