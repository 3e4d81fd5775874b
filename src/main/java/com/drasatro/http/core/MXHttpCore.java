/*
 * Shared base for HTTP workers that turns a response stream into text or writes it into a file.
 * doWithInputString reads UTF-8 lines and reports each one, together with the text so far, through
 * the listener on a single callback thread. After the stream ends it waits for those callbacks
 * before handing over the final trimmed text. doWithInputStream appends a given number of bytes
 * from the stream to the end of a file while an MXSpeedFileRunnable on MXThreadManager's cached
 * pool tracks progress.
 */
package com.drasatro.http.core;

import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.http.listener.MXReadFileListener;
import com.drasatro.http.listener.MXSpeedFileRunnable;
import com.drasatro.http.listener.MXWebReadListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class MXHttpCore {

    protected String doWithInputString(InputStream in,
            MXWebReadListener webReadListener) {
        // Stays empty if reading fails, because it is assigned only once the stream has ended.
        String result = "";

        // A single thread keeps line callbacks in order; readResult waits until they have all
        // run.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            InputStreamReader isr = new InputStreamReader(in, "utf-8");
            BufferedReader br = new BufferedReader(isr);

            StringBuilder resultData =new StringBuilder();
            while (true) {
                String tempStr = br.readLine();
                if (tempStr != null) {
                    // Lines are joined without separators, so the text passed on and returned
                    // holds no line breaks from the input.
                    resultData.append(tempStr);
                    if (webReadListener != null) {
                        final String finalTempStr = tempStr;
                        final String finalResultData = resultData.toString().trim();
                        executorService.execute(new Runnable() {

                            @Override
                            public void run() {
                                // The text passed is taken on the reading thread, so it holds
                                // exactly the lines read so far.
                                webReadListener.readListen(
                                        finalResultData,
                                        finalTempStr);
                            }
                        });
                    }
                } else {

                    result = resultData.toString();
                    result = result.trim();
                    if (webReadListener != null) {
                        executorService.shutdown();
                        try {
                            // Waiting with no practical limit makes every readListen call finish
                            // before readResult; an interrupt ends the wait early and is restored
                            // on the thread.
                            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        webReadListener.readResult(result);
                    }

                    br.close();
                    isr.close();
                    in.close();
                    break;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Covers the paths that skip the shutdown above, namely read failures and a null listener;
        // shutting down twice has no further effect.
        executorService.shutdown();

        return result;

    }

    protected void doWithInputStream(InputStream in, MXReadFileListener readFileListener, long sOffset,
            File dstFile, int timeInterval) {
        MXSpeedFileRunnable speedFileRunnable = null;
        try {
            RandomAccessFile raf = new RandomAccessFile(dstFile, "rw");
            FileChannel outFileChannel = raf.getChannel();
            ReadableByteChannel inChannel = Channels.newChannel(in);

            // sOffset is the number of bytes still to copy and inLength the expected final size,
            // so the check below holds exactly when sOffset is not zero; for example a 400-byte
            // file with sOffset 600 expects 1000 bytes.
            long inLength = dstFile.length() + sOffset;
            if (dstFile.length() - inLength != 0) {
                if (readFileListener != null) {
                    speedFileRunnable = new MXSpeedFileRunnable(readFileListener, dstFile, inLength, timeInterval);
                    MXThreadManager.executeCached(speedFileRunnable);
                }
                // Writes at the current end of the file, up to sOffset bytes; transferFrom stops
                // early if the stream ends first.
                outFileChannel.transferFrom(inChannel, dstFile.length(), sOffset);
            }
            // Forces content and metadata to storage before closing.
            outFileChannel.force(true);
            outFileChannel.close();
            raf.close();
            inChannel.close();
            in.close();
        } catch (FileNotFoundException e) {
            // Stops the progress watcher started above when opening or copying fails.
            if (speedFileRunnable != null) {
                speedFileRunnable.stopRunning();
            }
        } catch (IOException e) {
            if (speedFileRunnable != null) {
                speedFileRunnable.stopRunning();
            }
        }
    }
}
