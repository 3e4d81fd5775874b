/*
 * Starts a fresh thread manager for each test and checks named fixed-delay tasks. One test shows
 * that a task repeats until it is cancelled by name. The other shows how the CancelCreate and
 * CancelOld variants handle a second schedule under a name already in use.
 */
package com.drasatro.frame.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The thread manager's scheduled tasks, as ThreadTest runs them and the app's named tasks use them.
 */
public class MXThreadManagerTest {

    @Before
    public void setUp() {
        MXThreadManager.initialize(2, 10);
    }

    @After
    public void tearDown() {
        MXThreadManager.release();
    }

    @Test
    public void namedTaskRepeatsUntilCancelled() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch threeRuns = new CountDownLatch(3);
        MXThreadManager.scheduleWithFixedDelay(20, () -> {
            runs.incrementAndGet();
            threeRuns.countDown();
        }, "heartbeat");
        assertTrue(threeRuns.await(5, TimeUnit.SECONDS));
        assertTrue(MXThreadManager.hasScheduledTask("heartbeat"));

        MXThreadManager.cancelScheduledTask("heartbeat");
        assertFalse(MXThreadManager.hasScheduledTask("heartbeat"));
        // The first wait lets a run already under way finish; the count must then stay the same
        // for another 100 ms.
        Thread.sleep(60);
        int stopped = runs.get();
        Thread.sleep(100);
        assertEquals(stopped, runs.get());
    }

    @Test
    public void cancelCreateKeepsTheRunningTaskAndCancelOldReplacesIt() throws Exception {
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch second = new CountDownLatch(1);
        MXThreadManager.scheduleWithFixedDelayCancelCreate(20, first::countDown, "poll");
        // CancelCreate keeps the running "poll" task: the second call returns null, and its task
        // never counts down.
        assertNull(MXThreadManager.scheduleWithFixedDelayCancelCreate(20, second::countDown, "poll"));
        assertTrue(first.await(5, TimeUnit.SECONDS));
        assertFalse(second.await(100, TimeUnit.MILLISECONDS));

        // CancelOld stops the running task and starts this one under the same name.
        MXThreadManager.scheduleWithFixedDelayCancelOld(20, second::countDown, "poll");
        assertTrue(second.await(5, TimeUnit.SECONDS));
    }
}
