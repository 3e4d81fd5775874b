/*
 * A do-nothing MXReadFileListener; onComplete and onCancel both route to onStop, so a subclass can
 * override onStop for shared cleanup.
 */
package com.drasatro.http.listener;

import java.io.File;

public class MXReadFileListenerImpl implements MXReadFileListener {
    @Override
    public void speedListen(long speed) {

    }

    @Override
    public void onReading(long totalSize, long hasReadSize) {

    }


    @Override
    public void onComplete(File file) {
        onStop();
    }

    @Override
    public void onCancel() {
        onStop();
    }

    @Override
    public void onStop() {

    }
}
