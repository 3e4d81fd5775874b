/*
 * Samples a file's length on its own thread to report download speed and progress to an
 * MXReadFileListener, then signals cancellation or completion.
 */
package com.drasatro.http.listener;

import java.io.File;

public class MXSpeedFileRunnable implements Runnable {
    private long startSize;
    private long endSize;
    private MXReadFileListener downListener;
    private boolean running = true;
    private File file;
    private long allFileSize;
    private int timeInterval;
    public MXSpeedFileRunnable(MXReadFileListener downListener, File file, long allFileSize, int timeInterval){
        this.downListener = downListener;
        this.file = file;
        this.allFileSize = allFileSize;
        this.timeInterval = timeInterval;
        // Bytes already on disk at construction, as when resuming, are not counted in the first
        // speed sample.
        this.startSize = file.length();
        this.endSize = 0;
    }

    public void run(){
        // Each pass sleeps timeInterval milliseconds, then reports growth since the last sample:
        // lengths 2048 then 6144 give speedListen(4096) and onReading(allFileSize, 6144).
        while(running&&file.length()-allFileSize!=0) {
            try {
                Thread.sleep(timeInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            doWork();
        }
        // Cancel and completion are checked separately, so if stopRunning comes after the file
        // reaches allFileSize, both onCancel and onComplete fire.
        if(!running){
            //出现了用户取消事件
            downListener.onCancel();
        }
        if(file.length()-allFileSize==0){
            //正常下载完回调
            downListener.onComplete(file);
        }
    }

    private void doWork(){
        this.endSize = file.length();
        downListener.speedListen(this.endSize-this.startSize);
        this.startSize = this.endSize;
        downListener.onReading(this.allFileSize,this.startSize);
    }

    /**
     * Only sets the flag; the loop sees it after its current sleep.
     */
    public void stopRunning(){
        this.running = false;
    }
}
