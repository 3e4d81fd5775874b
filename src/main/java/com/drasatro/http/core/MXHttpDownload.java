/*
 * Downloads a URL into a file on its own thread, resuming from the file's current length with a
 * range request, and lets another thread stop it through MXDownloadInterface. start builds the
 * task and starts the thread. run opens the connection, empties the file when the server answers
 * 200 instead of honoring the range, and passes the stream to dowork. dowork appends the stream in
 * 1024-byte chunks while an MXSpeedFileRunnable reports progress. stopDownload clears isContinued,
 * which dowork checks before each chunk, and notifies the listener through onStop; run also calls
 * it when the connection or transfer fails.
 */
package com.drasatro.http.core;

import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.http.listener.MXDownloadInterface;
import com.drasatro.http.listener.MXReadFileListener;
import com.drasatro.http.listener.MXSpeedFileRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class MXHttpDownload extends Thread implements MXDownloadInterface {

    private File file;

    private String webAddress = "";
    private MXReadFileListener readListener;
    private int timeInterval;
    /**
     * Cleared only by stopDownload; dowork stops reading once it is false.
     */
    private boolean isContinued = true;

    /**
     * Set by dowork only when a listener is present, so both users of it check for null.
     */
    private MXSpeedFileRunnable speedFileRunnable = null;

    private MXHttpDownload(String webAddress, int timeInterval, File file,
            MXReadFileListener readListener) {
        this.webAddress = webAddress;
        this.timeInterval = timeInterval;
        this.file = file;
        this.readListener = readListener;
    }

    @Override
    public void run() {

        HttpURLConnection huc = null;
        HttpsURLConnection httpsConnection = null;
        InputStream in = null;
        try {
            URL url = new URL(webAddress);
            if (webAddress.startsWith("https")) {

                httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setRequestProperty("Accept-Encoding", "identity");
                httpsConnection.setRequestProperty("RANGE", "bytes=" + file.length() + "-");
                restartIfRangeIgnored(httpsConnection);
                // Content length is the number of bytes in this response, or -1 when unknown; when
                // the range is honored it covers only the remaining part.
                long sumLength = httpsConnection.getContentLength();
                in = httpsConnection.getInputStream();
                dowork(sumLength, in);
            } else {
                huc = (HttpURLConnection) url.openConnection();
                huc.setRequestProperty("Accept-Encoding", "identity");
                huc.setRequestProperty("RANGE", "bytes=" + file.length() + "-");
                restartIfRangeIgnored(huc);
                long sumLength = huc.getContentLength();
                in = huc.getInputStream();
                dowork(sumLength, in);
            }

        } catch (MalformedURLException e) {
            stopDownload();
        } catch (IOException e) {
            stopDownload();
        }
    }

    private void restartIfRangeIgnored(HttpURLConnection conn) throws IOException {
        // getResponseCode sends the request; a 200 reply carries the whole body, so truncating the
        // file lets dowork append it from the start. For example, with 400 bytes on disk, a 206
        // reply of 600 bytes gives a target of 1000, while a 200 reply of 1000 bytes empties the
        // file first and also targets 1000.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            new FileOutputStream(file, false).close();
        }
    }

    public void dowork(long sumLength, InputStream in) throws IOException{
        // Appends, because the range request resumed at the file's old length; the download is
        // complete when the file holds the old bytes plus the remaining ones.
        long oldLength = file.length();
        FileOutputStream output = new FileOutputStream(file, true);
        long downLength = 0;
        if (readListener != null) {
            // The watcher receives the expected final size: the bytes kept on disk plus this
            // response's length.
            speedFileRunnable = new MXSpeedFileRunnable(readListener, file, oldLength + sumLength, timeInterval);
            MXThreadManager.executeCached(speedFileRunnable);
        }
        byte[] bs;
        while (true && isContinued) {
            bs = new byte[1024];
            int tmpLength = in.read(bs);
            if (tmpLength != -1) {
                output.write(bs, 0, tmpLength);
            } else {
                break;
            }

            downLength += tmpLength;
            // With sumLength -1, the loop runs until the end of the stream.
            if (sumLength >= 0 && downLength >= sumLength) {
                break;
            }
        }

        // Flush and close run on every normal exit from the loop, whether by end of stream,
        // reaching sumLength or a stop request.
        output.flush();
        output.close();

        in.close();

        if (!isContinued) {
            if (speedFileRunnable != null) {
                speedFileRunnable.stopRunning();
            }
        }
    }

    public static MXHttpDownload start(String webAddress, int timeInterval, File file,
            MXReadFileListener readListener) {
        MXHttpDownload task = new MXHttpDownload(webAddress, timeInterval, file, readListener);
        task.start();
        return task;
    }

    @Override
    public void stopDownload() {
        // Called both by the caller and by run on a failure, so onStop fires in either case.
        isContinued = false;
        if (speedFileRunnable != null) {
            speedFileRunnable.stopRunning();
        }
        if (readListener != null) {
            readListener.onStop();
        }

    }

}
