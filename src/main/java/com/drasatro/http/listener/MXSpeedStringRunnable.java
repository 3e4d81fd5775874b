package com.drasatro.http.listener;

/**
 * Polls the builder once a second, measuring its trimmed length against allFileSize.
 */
public class MXSpeedStringRunnable implements Runnable {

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
        // Loops until the trimmed length equals allFileSize exactly; there is no stop flag.
        while(stringBuilder.toString().trim().length()-allFileSize!=0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            doWork();
        }
        // Passes the shared builder itself, not a copy.
        if(stringBuilder.toString().trim().length()-allFileSize==0){
            speedListener.onComplete(stringBuilder);
        }
    }

    private void doWork(){
        this.endSize = stringBuilder.toString().trim().length();
        speedListener.speedListen(this.endSize-this.startSize);
        this.startSize = this.endSize;
        speedListener.onReading(this.allFileSize,this.startSize);
    }
}
