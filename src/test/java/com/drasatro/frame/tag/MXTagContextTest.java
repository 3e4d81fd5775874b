/*
 * Registers a Screen with MXTagContext.initTarget and calls its tagged methods through doMethod,
 * either by name with arguments or by number. The test checks the return values and the result for
 * unknown tags.
 */
package com.drasatro.frame.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Calling an object's methods by their @MXTag name or number, as the tag runner of @MXBindTag
 * registers them.
 */
public class MXTagContextTest {

    static class Screen {
        private final StringBuilder shown = new StringBuilder();

        @MXTag("show")
        private String show(String text, Integer times) {
            for (int i = 0; i < times; i++) {
                shown.append(text);
            }
            return shown.toString();
        }

        @MXTag(intValue = 102)
        public void clear() {
            shown.setLength(0);
        }
    }

    @Test
    public void methodsAreCalledByStringOrIntTagAndUnknownTagsGiveNull() {
        Screen screen = new Screen();
        MXTagContext.initTarget(screen);

        assertEquals("abab", MXTagContext.doMethod(screen, "show", new Object[]{"ab", 2}));
        assertNull(MXTagContext.doMethod(screen, 102));
        // After tag 102 ran clear, the builder holds only "c", which proves the void call happened
        // even though its result was null.
        assertEquals("c", MXTagContext.doMethod(screen, "show", new Object[]{"c", 1}));
        assertNull(MXTagContext.doMethod(screen, "hide"));
        assertNull(MXTagContext.doMethod(screen, 7));
    }
}
