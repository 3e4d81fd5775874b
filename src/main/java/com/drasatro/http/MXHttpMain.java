/*
 * Single shared facade over an MXHttpWorker that fetches web content by GET or POST, uploads a
 * file, toggles the JSSE SNI extension and starts file downloads. Fetch, upload and the deprecated
 * download calls go straight to the worker on the caller's thread. getWebContentByPostAsyn runs
 * the POST on MXThreadManager's cached pool. The two cancelable download methods create the target
 * file with MXUtilsFile and start an MXHttpDownload thread. Callers reach the object through
 * getInstance, which creates it on first use.
 */
package com.drasatro.http;

import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.frame.utils.MXUtilsFile;
import com.drasatro.http.core.MXHttpDownload;
import com.drasatro.http.core.MXHttpWorker;
import com.drasatro.http.listener.MXDownloadInterface;
import com.drasatro.http.listener.MXReadFileListener;
import com.drasatro.http.listener.MXWebReadListener;

import java.io.File;
import java.util.HashMap;

public class MXHttpMain {

    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static MXHttpMain instance;

    private MXHttpWorker httpCore;

    private MXHttpMain() {
        httpCore = new MXHttpWorker();
    }

    /**
     * 关闭SNI扩展
     */
    public MXHttpMain disableSNIExtension() {
        // Sets a process-wide system property rather than a setting of this object; returns this
        // so calls can be chained.
        System.setProperty("jsse.enableSNIExtension", "false");
        return this;
    }

    /**
     * 开启SNI扩展
     */
    public MXHttpMain enableSNIExtension() {
        System.setProperty("jsse.enableSNIExtension", "true");
        return this;
    }

    public String getWebContentByGet(String webAddress,
            MXWebReadListener webReadListener) {
        return httpCore.getWebContentByGet(webAddress, webReadListener);
    }

    public String getWebContentByPost(String webAddress,
            MXWebReadListener webReadListener,
            HashMap<String, String> properties, Object data) {
        return httpCore.getWebContentByPost(webAddress, webReadListener,
                properties, data);

    }

    public void getWebContentByPostAsyn(String webAddress,
            MXWebReadListener webReadListener,
            HashMap<String, String> properties, String data) {
        // The POST result is discarded, so webReadListener is the only way to receive the
        // response; with a String data argument the String overload of getWebContentByPost is
        // chosen, not the Object one.
        MXThreadManager.executeCached(new Runnable() {
            @Override
            public void run() {
                getWebContentByPost(webAddress, webReadListener, properties,
                        data);
            }
        });

    }

    public String getWebContentByPost(String webAddress,
            MXWebReadListener webReadListener,
            HashMap<String, String> propertites, String param) {
        return httpCore.getWebContentByPost(webAddress, webReadListener,
                propertites, param);
    }

    /**
     * 新建文件下载，返回可停止的下载任务
     */
    public MXDownloadInterface downNewFileCancelable(String webAddress,
            String dirPath, String targetFileName, int timeInterval,
            MXReadFileListener readFileListener) {
        // The two cancelable methods differ only in the value passed to createFile; the returned
        // MXHttpDownload is already running, and its stopDownload ends the transfer.
        File dstFile = MXUtilsFile.createFile(dirPath, targetFileName,
                1);
        return MXHttpDownload.start (webAddress, timeInterval, dstFile,
                readFileListener);
    }

    /**
     * 续传文件下载，返回可停止的下载任务
     */
    public MXDownloadInterface downContinueFileCancelable(String webAddress,
            String dirPath, String targetFileName, int timeInterval,
            MXReadFileListener readFileListener) {
        File dstFile = MXUtilsFile.createFile(dirPath, targetFileName,
                2);
        return MXHttpDownload.start(webAddress, timeInterval, dstFile,
                readFileListener);

    }

    @Deprecated
    public void downNewFile(String webAddress, String dirPath,
            String targetFileName, int timeInterval,
            MXReadFileListener readFileListener) {
        File dstFile = MXUtilsFile.createFile(dirPath, targetFileName,
                1);
        // Runs the download through the worker with no handle for stopping it, unlike
        // downNewFileCancelable.
        httpCore.downFileByGet(webAddress, timeInterval, dstFile,
                readFileListener);
    }

    @Deprecated
    public void downContinueFile(String webAddress, String dirPath,
            String targetFileName, int timeInterval,
            MXReadFileListener readFileListener) {
        File dstFile = MXUtilsFile.createFile(dirPath, targetFileName,
                2);
        httpCore.downFileByGet(webAddress, timeInterval, dstFile,
                readFileListener);
    }

    public void upFileByPost(String webAddress,
            HashMap<String, String> properties, String str, File file,
            MXWebReadListener webReadListener) {
        httpCore.upFileByPost(webAddress, properties, str, file,
                webReadListener);
    }

    public static MXHttpMain getInstance() {
        if (instance == null) {
            instance = new MXHttpMain();
        }
        return instance;
    }

}
