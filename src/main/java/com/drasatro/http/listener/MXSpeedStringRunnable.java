/*
 * Reports, from a separate thread, how fast text is appended to a shared StringBuilder, passing
 * progress to an MXReadStringListener and the finished builder to onComplete.
 */
package com.drasatro.http.listener;

/**
 * Polls the builder once a second, measuring its length against allFileSize.
 */
public class MXSpeedStringRunnable implements Runnable {

    /**
     * Samples start at zero, so the first speed value includes everything appended before the
     * first tick.
     */
    private long startSize = 0;
    private long endSize = 0;
    private MXReadStringListener speedListener;
    private StringBuilder stringBuilder;
    private long allFileSize;
    public MXSpeedStringRunnable(MXReadStringListener speedListener, StringBuilder stringBuilder,long allFileSize){
        this.speedListener = speedListener;
        this.stringBuilder = stringBuilder;
        this.allFileSize = allFileSize;
    }
    public void run(){
        // Loops until the length reaches allFileSize; there is no stop flag.
        while(stringBuilder.length()<allFileSize) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            doWork();
        }
        if(stringBuilder.length()>=allFileSize){
            speedListener.onComplete(stringBuilder);
        }
    }

    /**
     * Speed is growth since the previous sample: lengths 500 then 1700 give speedListen(1200),
     * then onReading(allFileSize, 1700).
     */
    private void doWork(){
        this.endSize = stringBuilder.length();
        speedListener.speedListen(this.endSize-this.startSize);
        this.startSize = this.endSize;
        speedListener.onReading(this.allFileSize,this.startSize);
    }
}
