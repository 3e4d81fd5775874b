/*
 * Wraps a fixed-answer till in an MXProxyHandler proxy and checks that a call first reaches the
 * target. It then adds a filter task whose filter accepts no method. The same calls must now
 * return the zero of their primitive types.
 */
package com.drasatro.frame.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Method;

import org.junit.Test;

/** A call that no filter task admits does not reach the target; a primitive result reads as zero. */
public class MXProxyHandlerTest {

    public interface Till {
        int count();

        boolean open();
    }

    public static class ShopTill implements Till {
        public int count() { return 7; }

        public boolean open() { return true; }
    }

    @Test
    public void aCallNoTaskAdmitsReturnsTheZeroValueOfItsPrimitiveType() {
        MXProxyHandler<Till> handler = MXProxyHandler.getNewInstance(new ShopTill(), Till.class);
        Till till = handler.getProxy();
        assertEquals(7, till.count());
        handler.addFilterTask(new MXProxyFilterTask() {
            public boolean filter(Method method) { return false; }

            public boolean validate(Object proxy, Method method, Object[] args) { return true; }

            public void doTask(Object proxy, Method method, Object[] args) { }
        });
        // Against the target's 7 and true, 0 and false show that neither call got through.
        assertEquals(0, till.count());
        assertFalse(till.open());
    }
}
