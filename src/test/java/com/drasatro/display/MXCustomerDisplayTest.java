/*
 * Builds an MXCustomerDisplay through its private constructor and swaps the writer field, declared
 * in MXSerialDisplay, for an in-memory stream. Every byte written is then compared with a sequence
 * built by bytes.
 */
package com.drasatro.display;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Test;

/**
 * The EPSON pole display commands that MXCustomerDisplay sends (Test2's job), captured from its
 * output stream instead of a serial port, which this machine does not have.
 */
public class MXCustomerDisplayTest {

    /** A display whose port writes into the returned buffer. */
    private static ByteArrayOutputStream wire(MXCustomerDisplay display) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The field is private to MXSerialDisplay, so it is looked up there and opened with
        // setAccessible before the buffer takes the place of the port's stream.
        Field writer = MXSerialDisplay.class.getDeclaredField("writer");
        writer.setAccessible(true);
        writer.set(display, out);
        return out;
    }

    private static MXCustomerDisplay display() throws Exception {
        Constructor<MXCustomerDisplay> constructor = MXCustomerDisplay.class.getDeclaredConstructor(HashMap.class);
        constructor.setAccessible(true);
        // An empty settings map is enough for the commands under test.
        return constructor.newInstance(new HashMap<String, Object>());
    }

    private static byte[] bytes(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object part : parts) {
            if (part instanceof String) {
                // Strings go in as US-ASCII text and numbers as single bytes, so 0x1B becomes one
                // byte and "QA" becomes two.
                out.write(((String) part).getBytes(StandardCharsets.US_ASCII), 0, ((String) part).length());
            } else {
                out.write((Integer) part);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void initThenPaidAmountSendsEpsonCommands() throws Exception {
        MXCustomerDisplay display = display();
        ByteArrayOutputStream out = wire(display);

        display.init();
        display.writeDataAmount("0.01");

        assertArrayEquals(bytes(
                0x02, "B2",            // 2400 bps
                0x1B, "@", 0x0C,       // reset, clear
                0x1B, "QA0.01", 0x0D,  // the number
                0x1B, "s3"),           // the "paid" lamp
                out.toByteArray());
    }

    @Test
    public void shownNumberKeepsEightDigitsAndTheFirstPoint() throws Exception {
        MXCustomerDisplay display = display();
        ByteArrayOutputStream out = wire(display);

        // "1.2.3" keeps the first point and drops the others, giving "1.23", followed by the extra
        // command that writeDataChange adds.
        display.writeDataChange("1.2.3");
        // Nine integer digits are cut to the first eight, the decimals are dropped, and no lamp
        // command follows. The empty string that comes next writes nothing at all.
        display.writeData("123456789.5");
        display.writeData("");

        assertArrayEquals(bytes(
                0x1B, "QA1.23", 0x0D, 0x1B, "s4",
                0x1B, "QA12345678", 0x0D),
                out.toByteArray());
    }
}
