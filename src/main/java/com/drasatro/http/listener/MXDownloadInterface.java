/*
 * Declares a single stopDownload callback for halting a download.
 */
package com.drasatro.http.listener;

public interface MXDownloadInterface {
    void stopDownload();
}
