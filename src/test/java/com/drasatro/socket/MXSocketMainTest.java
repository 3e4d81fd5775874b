/*
 * Exercises the socket layer over loopback. MXSocketMain creates named client and server
 * controllers; each is configured through getConfig, given listeners, then started. setUp prepares
 * the thread manager and plugs fastjson in as the object parser, and tearDown releases the socket
 * layer before the thread manager. One test pairs a real MXServerController with a client. The
 * others write and read raw bytes on a plain ServerSocket, so framing, heartbeats and failure
 * reports show byte for byte.
 */
package com.drasatro.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.drasatro.frame.core.MXObjectParsor;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.socket.client.MXClientController;
import com.drasatro.socket.client.MXClientWorker;
import com.drasatro.socket.core.MXSocketConfig;
import com.drasatro.socket.core.MXSocketData;
import com.drasatro.socket.read.MXReadByte;
import com.drasatro.socket.server.MXServerController;
import com.drasatro.socket.server.MXServerWorker;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The TCP client and server on loopback: newline-framed JSON messages answered with the same uuid
 * and action, heartbeats on a silent connection, and the broken and connect-failed reports.
 */
public class MXSocketMainTest {

    @Before
    public void setUp() {
        MXThreadManager.initialize();
        // The parser is the same fastjson the tests use to build and read messages, so a worker's
        // output can be compared with JSON.toJSONString.
        MXObjectParsorImpl.initialize(new MXObjectParsor() {
            @Override
            public Object parseObject(String json, Type type) {
                return JSON.parseObject(json, type);
            }

            @Override
            public String toJSONString(Object object) {
                return JSON.toJSONString(object);
            }
        });
    }

    @After
    public void tearDown() {
        MXSocketMain.release();
        MXThreadManager.release();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the OS pick a port that is free at that moment; the socket is closed and
        // only the number is kept.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void clientRequestIsAnsweredWithItsUuidAndAction() throws Exception {
        int port = freePort();
        MXServerController server = MXSocketMain.initialize().createServer("shop");
        server.getConfig().setPort(port);
        BlockingQueue<String> serverHeard = new LinkedBlockingQueue<>();
        server.setReadListener(new MXReadByte<MXServerWorker>() {
            @Override
            public void doWithString(MXServerWorker worker, String data, MXSocketConfig config) {
                serverHeard.add(data);
                // The anonymous TypeReference subclass keeps the String type argument, so fastjson
                // can build an MXSocketData<String>.
                MXSocketData<String> request = JSON.parseObject(data, new TypeReference<MXSocketData<String>>() { });
                // The answer made by getNewInstance carries over the request's uuid and action,
                // which the assertions below check, and only its data is replaced.
                worker.writeJsonData(MXSocketData.getNewInstance(request, String.class).setData("已收到" + request.getData()));
            }
        });
        server.startServer();

        MXClientController client = MXSocketMain.getInstance().createClient("cashier");
        client.getConfig().setServerIp("127.0.0.1").setPort(port);
        BlockingQueue<String> clientHeard = new LinkedBlockingQueue<>();
        CountDownLatch connected = new CountDownLatch(1);
        client.setReadListener(new MXReadByte<MXClientWorker>() {
            @Override
            public void doWithString(MXClientWorker worker, String data, MXSocketConfig config) {
                clientHeard.add(data);
            }
        });
        client.setConnectListener(worker -> connected.countDown());
        // The server may not be accepting yet, so startClient is retried up to 50 times with a 200
        // ms wait after each, about 10 seconds in all; await(0) only checks whether the connect
        // listener has fired.
        for (int i = 0; i < 50 && !connected.await(0, TimeUnit.SECONDS); i++) {
            client.startClient();
            connected.await(200, TimeUnit.MILLISECONDS);
        }
        assertTrue(connected.await(1, TimeUnit.SECONDS));

        MXSocketData<String> request = new MXSocketData<String>().setAction(7).setData("订单1");
        client.getWorker().writeJsonData(request);

        String sent = serverHeard.poll(5, TimeUnit.SECONDS);
        // The server's listener gets exactly fastjson's serialization of the request, with the
        // line break that ends each frame stripped.
        assertEquals(JSON.toJSONString(request), sent);
        MXSocketData<String> answer = JSON.parseObject(clientHeard.poll(5, TimeUnit.SECONDS),
                new TypeReference<MXSocketData<String>>() { });
        assertEquals(request.getUuid(), answer.getUuid());
        assertEquals(7, answer.getAction());
        assertEquals("已收到订单1", answer.getData());

        client.closeClient();
        server.closeServer();
    }

    @Test
    public void framesSplitAcrossReadsAreJoinedAndHeartbeatsKeptOut() throws Exception {
        try (ServerSocket raw = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            MXClientController client = MXSocketMain.initialize().createClient("pieces");
            client.getConfig().setPort(raw.getLocalPort());
            BlockingQueue<String> heard = new LinkedBlockingQueue<>();
            client.setReadListener(new MXReadByte<MXClientWorker>() {
                @Override
                public void doWithString(MXClientWorker worker, String data, MXSocketConfig config) {
                    heard.add(data);
                }
            });
            client.startClient();
            try (Socket server = raw.accept()) {
                OutputStream out = server.getOutputStream();
                // The first write ends mid-message and the pause lets the client read it alone, so
                // the client must hold the partial bytes until the rest arrives.
                out.write("{\"act".getBytes(StandardCharsets.UTF_8));
                out.flush();
                Thread.sleep(100);
                // One write completes the first message, then sends a heartbeat line, an empty
                // line and a second message.
                out.write("ion\":2}\n#$#\n\n第二条\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                assertEquals("{\"action\":2}", heard.poll(5, TimeUnit.SECONDS));
                // The second delivery is 第二条, so neither the heartbeat line nor the empty line
                // reached the listener.
                assertEquals("第二条", heard.poll(5, TimeUnit.SECONDS));
                client.closeClient();
            }
        }
    }

    @Test
    public void silentServerGetsHeartbeatsThenTheConnectionIsReportedBroken() throws Exception {
        try (ServerSocket raw = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            MXClientController client = MXSocketMain.initialize().createClient("silent");
            // With a read timeout of 1 and a single try, the silent connection is reported broken
            // within the test's 5 second wait.
            client.getConfig().setPort(raw.getLocalPort()).setReadTimeOut(1).setMaxTryCount(1);
            client.setReadListener(new MXReadByte<MXClientWorker>() {
                @Override
                public void doWithString(MXClientWorker worker, String data, MXSocketConfig config) {
                }
            });
            AtomicReference<Throwable> broken = new AtomicReference<>();
            CountDownLatch brokenLatch = new CountDownLatch(1);
            client.setBrokenListener((e, worker) -> {
                broken.set(e);
                brokenLatch.countDown();
            });
            client.startClient();
            try (Socket server = raw.accept()) {
                InputStream in = server.getInputStream();
                byte[] heartbeat = new byte[4];
                int read = 0;
                // read may return fewer bytes than asked for, so the loop keeps reading until all
                // four heartbeat bytes are in.
                while (read < 4) {
                    read += in.read(heartbeat, read, 4 - read);
                }
                assertEquals("#$#\n", new String(heartbeat, StandardCharsets.UTF_8));
                assertTrue(brokenLatch.await(5, TimeUnit.SECONDS));
                // The break is reported with the read timeout itself as its cause.
                assertTrue(broken.get() instanceof SocketTimeoutException);
                // the client closed its side
                assertEquals(-1, in.read());
            }
        }
    }

    @Test
    public void noServerIsReportedAsDisconnected() throws Exception {
        MXClientController client = MXSocketMain.initialize().createClient("nobody");
        // Nothing listens on the port just found free, so the connection attempt fails.
        client.getConfig().setPort(freePort());
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch failed = new CountDownLatch(1);
        // A failed connect goes to the disconnect listener; the broken listener of the previous
        // test is for a connection that was established.
        client.setDisConnectListener((e, worker) -> {
            failure.set(e);
            failed.countDown();
        });
        client.startClient();
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        assertNotNull(failure.get());
    }
}
