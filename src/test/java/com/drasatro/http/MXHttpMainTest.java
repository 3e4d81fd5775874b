/*
 * Points the MXHttpMain singleton at a MockWebServer started for each test. It checks what the
 * server records and what the client returns or reports through its listeners: text bodies,
 * headers, multipart uploads and ranged downloads. setUp installs a fastjson-backed MXObjectParsor
 * so object bodies can be serialized. tearDown releases the thread manager that the asynchronous
 * tests start.
 */
package com.drasatro.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.drasatro.frame.core.MXObjectParsor;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.http.listener.MXDownloadInterface;
import com.drasatro.http.listener.MXReadFileListener;
import com.drasatro.http.listener.MXWebReadListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HttpURLConnection client against a loopback server: GET, form and JSON POSTs, the failure
 * report, the asynchronous POST and the file upload.
 */
public class MXHttpMainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();
    /**
     * One client instance is shared by every test, and each call passes the URL of that test's
     * server.
     */
    private final MXHttpMain http = MXHttpMain.getInstance();

    /** Records what the client reports. */
    private static class Listener implements MXWebReadListener {
        /**
         * A queue lets the asynchronous tests wait with a timed poll; failure keeps the last
         * IOException passed in.
         */
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        IOException failure;

        @Override
        public void readResult(String result) {
            results.add(result);
        }

        @Override
        public void onFailure(IOException e) {
            failure = e;
        }
    }

    @Before
    public void setUp() throws IOException {
        server.start();
        // The client turns object bodies into JSON through MXObjectParsorImpl, so a parser must be
        // installed before any object POST; fastjson does the work here.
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
    public void tearDown() throws IOException {
        server.shutdown();
        // Some tests start the thread manager, and releasing it after each test keeps the next one
        // from using an old pool.
        MXThreadManager.release();
    }

    @Test
    public void getReturnsTheBodyLinesJoined() throws Exception {
        // The body spans two lines and holds non-ASCII text. The expected result has the line
        // breaks removed and the text intact.
        server.enqueue(new MockResponse().setBody("{\"code\":0,\n\"name\":\"好又多\"}\n"));
        Listener listener = new Listener();

        String body = http.getWebContentByGet(server.url("/shop?id=1").toString(), listener);

        assertEquals("{\"code\":0,\"name\":\"好又多\"}", body);
        // The same string is both returned and passed to readResult.
        assertEquals(body, listener.results.poll());
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // The query string reaches the server unchanged.
        assertEquals("/shop?id=1", request.getPath());
    }

    @Test
    public void postSendsFormTextWithCallerHeadersOrAnObjectAsJson() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setBody("ok2"));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", "t-1");

        // A String body is sent as-is as a form body, with the form content type by default and
        // the caller's headers added.
        assertEquals("ok", http.getWebContentByPost(server.url("/login").toString(), new Listener(), headers, "account=收银员&pwd=1"));
        RecordedRequest form = server.takeRequest();
        assertEquals("POST", form.getMethod());
        assertEquals("application/x-www-form-urlencoded", form.getHeader("Content-Type"));
        assertEquals("t-1", form.getHeader("token"));
        assertEquals("account=收银员&pwd=1", form.getBody().readString(StandardCharsets.UTF_8));

        Map<String, Object> order = new HashMap<>();
        order.put("amount", 12.5);
        headers.put("Content-Type", "application/json");
        // The cast picks the Object overload, which serializes the map to JSON. The header map
        // still holds the token, and its Content-Type now takes the place of the form default.
        assertEquals("ok2", http.getWebContentByPost(server.url("/order").toString(), new Listener(), headers, (Object) order));
        RecordedRequest json = server.takeRequest();
        assertEquals("application/json", json.getHeader("Content-Type"));
        assertEquals("{\"amount\":12.5}", json.getBody().readUtf8());
    }

    @Test
    public void failedPostIsReportedWithAnEmptyResult() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("error"));
        Listener listener = new Listener();

        // A 500 status gives an empty string both as the return value and as the reported result,
        // and the IOException goes to onFailure.
        assertEquals("", http.getWebContentByPost(server.url("/pay").toString(), listener, null, "a=1"));
        assertEquals("", listener.results.poll());
        assertTrue(listener.failure != null);
    }

    @Test
    public void asyncPostAnswersOnAPoolThread() throws Exception {
        // The asynchronous POST runs on the manager's pool, so the pool is started here and
        // released in tearDown.
        MXThreadManager.initialize();
        server.enqueue(new MockResponse().setBody("done"));
        BlockingQueue<String> threads = new LinkedBlockingQueue<>();
        Listener listener = new Listener() {
            @Override
            public void readResult(String result) {
                threads.add(Thread.currentThread().getName());
                super.readResult(result);
            }
        };

        http.getWebContentByPostAsyn(server.url("/sync").toString(), listener, null, "x=1");

        assertEquals("done", listener.results.poll(5, TimeUnit.SECONDS));
        // The pool's thread names start with "cached-thread-", which shows that readResult ran off
        // the test thread.
        assertTrue(threads.poll().startsWith("cached-thread-"));
    }

    @Test
    public void uploadSendsTheFileAsAMultipartPart() throws Exception {
        server.enqueue(new MockResponse().setBody("saved"));
        File file = folder.newFile("log.txt");
        Files.write(file.toPath(), "HELLO".getBytes(StandardCharsets.UTF_8));
        Listener listener = new Listener();

        // No extra headers are given, and the file goes under the part name "file". The answer
        // comes back through the listener, so the test waits on its queue.
        http.upFileByPost(server.url("/upload").toString(), null, "file", file, listener);

        assertEquals("saved", listener.results.poll(5, TimeUnit.SECONDS));
        RecordedRequest request = server.takeRequest();
        assertEquals("log.txt", request.getHeader("FileName"));
        // The boundary is read from the request's Content-Type so that MultipartReader can split
        // the recorded body.
        String boundary = request.getHeader("Content-Type").split("boundary=")[1];
        Buffer body = request.getBody();
        try (MultipartReader reader = new MultipartReader(body, boundary)) {
            MultipartReader.Part part = reader.nextPart();
            assertEquals("form-data; name=\"file\"; filename=\"log.txt\"", part.headers().get("Content-Disposition"));
            assertEquals("HELLO", part.body().readUtf8());
            part = reader.nextPart();
            // After the file part, the upload adds a second part whose body is "Submit", and
            // nothing else follows.
            assertEquals("Submit", part.body().readUtf8());
            assertNull(reader.nextPart());
        }
    }

    /** A download that reports completion with the file. */
    private static class Download implements MXReadFileListener {
        /**
         * Only completion is recorded; speed, progress, cancel and stop reports are ignored.
         */
        final BlockingQueue<File> completed = new LinkedBlockingQueue<>();

        @Override
        public void speedListen(long speed) {
        }

        @Override
        public void onReading(long totalSize, long hasReadSize) {
        }

        @Override
        public void onComplete(File file) {
            completed.add(file);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onStop() {
        }
    }

    @Test
    public void downloadSavesANewFileAndResumesAPartialOne() throws Exception {
        MXThreadManager.initialize();
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            // 3000 bytes cycling through 'a' to 'z', so a missing or repeated slice changes the
            // saved file.
            content[i] = (byte) ('a' + i % 26);
        }
        String dir = folder.getRoot().getAbsolutePath();
        server.enqueue(new MockResponse().setBody(new Buffer().write(content)));

        Download fresh = new Download();
        http.downNewFileCancelable(server.url("/app.apk").toString(), dir, "app.apk", 20, fresh);
        File file = fresh.completed.poll(5, TimeUnit.SECONDS);
        assertTrue(Arrays.equals(content, Files.readAllBytes(file.toPath())));
        // A new download still sends a Range header, starting at byte 0.
        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"));

        // a download cut off after 1000 bytes asks only for the rest and appends it
        Files.write(file.toPath(), Arrays.copyOf(content, 1000));
        // The 206 answer carries bytes 1000 to 2999, the part that the 1000-byte file is missing.
        server.enqueue(new MockResponse().setResponseCode(206)
                .setBody(new Buffer().write(Arrays.copyOfRange(content, 1000, 3000))));
        Download resumed = new Download();
        http.downContinueFileCancelable(server.url("/app.apk").toString(), dir, "app.apk", 20, resumed);
        assertEquals(file, resumed.completed.poll(5, TimeUnit.SECONDS));
        // The resumed request starts at the saved file's length, 1000, and the appended bytes
        // bring the file back to all 3000.
        assertEquals("bytes=1000-", server.takeRequest().getHeader("Range"));
        assertTrue(Arrays.equals(content, Files.readAllBytes(file.toPath())));
    }

    @Test
    public void downloadWithoutALengthSavesTheWholeFile() throws Exception {
        MXThreadManager.initialize();
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) ('a' + i % 26);
        }
        String dir = folder.getRoot().getAbsolutePath();
        // A chunked body in 500-byte chunks has no Content-Length, so the client does not know the
        // total size.
        server.enqueue(new MockResponse().setChunkedBody(new Buffer().write(content), 500));
        BlockingQueue<Long> whole = new LinkedBlockingQueue<>();
        Download progress = new Download() {
            @Override
            public void onReading(long totalSize, long hasReadSize) {
                // Only the report in which all 3000 bytes have been read is queued, which tells
                // the test that the data is all in.
                if (hasReadSize == content.length) {
                    whole.add(hasReadSize);
                }
            }
        };

        MXDownloadInterface task = http.downNewFileCancelable(server.url("/menu.zip").toString(), dir, "menu.zip", 20, progress);
        // Waiting up to 5 seconds for that report before stopping the task keeps stopDownload from
        // cutting the file short.
        whole.poll(5, TimeUnit.SECONDS);
        // with no length known the progress reports never end on their own
        task.stopDownload();

        // After stopping, the saved file must still hold all 3000 bytes.
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "menu.zip").toPath()));
    }
}
