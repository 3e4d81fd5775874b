/*
 * Initializes MXThreadManager, schedules a task that prints a line with a fixed delay of 1000
 * between runs, lets it run for about five seconds, then cancels it and releases the manager.
 */
package com.drasatro.frame.ztest;

import com.drasatro.frame.thread.MXThreadManager;

import java.util.concurrent.ScheduledFuture;

public class ThreadTest {

    public static void main(String[] args){
        MXThreadManager.initialize(2,10);
        ScheduledFuture<?> future=MXThreadManager.scheduleWithFixedDelay(1000, new Runnable() {
            @Override
            public void run() {
                System.out.println("Hello world !");
            }
        });
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // cancel(true) also interrupts the task if it is running; it happens before release so the
        // repeating task is stopped first.
        future.cancel(true);
        MXThreadManager.release();

    }
}
