/*
 * Receives download progress as completed and total counts, then either the finished file or a
 * cancel.
 */
package info.brilezo.anframe.interfaces;

import java.io.File;

public interface MXDownloadListener {
    public void onCancel();

    public void onComplete(File file);

    public void onDownload(long completed, long total);
}
