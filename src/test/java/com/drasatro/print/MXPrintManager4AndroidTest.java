/*
 * Drives the print manager against a loopback TCP listener on MXNetworkPrinter.PORT, which acts as
 * the network printer, and an in-memory self printer. setUp starts the listener and an accept
 * thread that collects each connection's bytes into received, then initializes the manager.
 * tearDown closes the listener and clears the static self printer, so no test inherits another's
 * state. The first test checks how the printer name picks a route. The second installs a worker
 * whose queue the manager drains once the printer is opened and started.
 */
package com.drasatro.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.print.core.MXBaseTranslator;
import com.drasatro.print.core.MXPrintWorker;
import com.drasatro.print.core.MXSelfPrinter;
import com.drasatro.print.data.MXPrintData;
import com.drasatro.print.printer.MXNetworkPrinter;
import com.drasatro.print.translator.MXPosTranslatorAndroid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Routing of print jobs by printer name (self printer, network printer by IP, USB by device name)
 * and the per-printer queue that PrintController fills and drains.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MXPrintManager4AndroidTest {

    /**
     * The network printer's address: a loopback address of this JVM's own, as another run of the
     * suite on the machine may hold port 9100 on another one.
     */
    private static final String IP = "127." + (1 + (ProcessHandle.current().pid() >> 16 & 127)) + "."
            + (ProcessHandle.current().pid() >> 8 & 255) + "." + (ProcessHandle.current().pid() & 255);

    /** What a network printer on IP:9100 received, one entry per connection. */
    private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private ServerSocket printer;

    @Before
    public void setUp() throws Exception {
        MXThreadManager.initialize();
        printer = new ServerSocket(MXNetworkPrinter.PORT, 10, InetAddress.getByName(IP));
        // Each connection is read until the sender closes it, so one print job becomes exactly one
        // entry in received, added only once the job is complete.
        Thread accept = new Thread(() -> {
            // Closing printer in tearDown makes accept throw; the exception is swallowed and this
            // check then ends the loop.
            while (!printer.isClosed()) {
                try (Socket job = printer.accept(); InputStream in = job.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    received.add(bytes.toByteArray());
                } catch (IOException ignored) {
                    // closed at the end of the test
                }
            }
        });
        // Daemon, so a thread still blocked in accept cannot keep the JVM alive.
        accept.setDaemon(true);
        accept.start();
        // A null worker is enough for direct printData calls; the queue test calls init again with
        // its own worker.
        MXPrintManager4Android.init((MXPrintWorker) null, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        if (printer != null) {
            printer.close();
        }
        MXPrintManager4Android.setSelfPrinter(null);
        MXThreadManager.release();
    }

    private static MXPosTranslatorAndroid receipt(String text) {
        MXPosTranslatorAndroid translator = new MXPosTranslatorAndroid();
        translator.addStringLn("l", -1, text);
        return translator;
    }

    @Test
    public void printerNameChoosesSelfNetworkOrUsbPrinter() throws Exception {
        MXPosTranslatorAndroid job = receipt("A");

        // no name and no self printer set: nothing can print
        assertFalse(MXPrintManager4Android.printData("", job));

        List<byte[]> selfPrinted = new ArrayList<>();
        MXPrintManager4Android.setSelfPrinter(new MXSelfPrinter() {
            @Override
            public boolean selfPrint(byte[] bytes) {
                return selfPrinted.add(bytes);
            }

            @Override
            public boolean selfPrint(MXBaseTranslator data) {
                return selfPrinted.add((byte[]) data.getResult());
            }
        });
        // A blank but non-empty name goes to the self printer, which gets the translator's
        // finished bytes unchanged.
        assertTrue(MXPrintManager4Android.printData(" ", job));
        assertArrayEquals((byte[]) job.getResult(), selfPrinted.get(0));

        assertTrue(MXPrintManager4Android.printData(IP, job));
        // The poll waits for the accept thread, which only adds the job after the manager has
        // closed its connection.
        assertArrayEquals((byte[]) job.getResult(), received.poll(5, TimeUnit.SECONDS));

        // a name that is not an IP is a USB printer; none is attached
        assertFalse(MXPrintManager4Android.printData("/dev/bus/usb/001/002", job));
        // an IP where no printer listens
        assertFalse(MXPrintManager4Android.printData("127.0.0.2", new byte[]{1}));
        // Only one self print, so the network, USB and unreachable-IP attempts did not fall back
        // to the self printer.
        assertEquals(1, selfPrinted.size());
    }

    @Test
    public void startPrintDrainsThePrinterQueueInOrderAndReportsEachJob() throws Exception {
        // The test thread and the manager's print threads share this list, so every poll happens
        // under its lock; poll returns null once it is empty.
        LinkedList<MXPrintData> queue = new LinkedList<>();
        queue.add(new MXPrintData(receipt("first"), 1L));
        queue.add(new MXPrintData(receipt("second"), 2L));
        List<String> results = new ArrayList<>();
        // Counted down once per reported job; reading results only after await orders those reads
        // after the worker's adds.
        CountDownLatch done = new CountDownLatch(2);
        MXPrintManager4Android.init(new MXPrintWorker() {
            @Override
            public boolean printData(String name, MXPrintData data) {
                return MXPrintManager4Android.printData(name, data.getTranslator());
            }

            @Override
            public MXPrintData nextPrintCacheData(String name) {
                synchronized (queue) {
                    return queue.poll();
                }
            }

            @Override
            public void onPrintResult(boolean isSuccess, Object attachment) {
                // The attachment is the Long given to MXPrintData, so each entry reads as
                // id:success.
                results.add(attachment + ":" + isSuccess);
                done.countDown();
            }
        }, RuntimeEnvironment.getApplication());

        // a printer that was not opened takes no jobs
        MXPrintManager4Android.startPrint(IP);
        // The pause leaves time for a drain to run had one started; the queue still holding both
        // jobs shows none did.
        Thread.sleep(200);
        assertEquals(2, queue.size());

        MXPrintManager4Android.open(IP);
        MXPrintManager4Android.startPrint(IP);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("[1:true, 2:true]", results.toString());
        // Each job is its own connection, so the two receipts arrive as two entries in queue
        // order, decoded as GBK like the receipt text.
        assertTrue(new String(received.poll(5, TimeUnit.SECONDS), "GBK").contains("first"));
        assertTrue(new String(received.poll(5, TimeUnit.SECONDS), "GBK").contains("second"));
    }
}
