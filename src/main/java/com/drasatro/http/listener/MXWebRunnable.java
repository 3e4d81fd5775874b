/*
 * Wraps one MXWebReadListener callback as a Runnable. With a readLine set it delivers a partial
 * readListen. Without one it delivers the final readResult and shuts down the attached pool.
 */
package com.drasatro.http.listener;

import java.util.concurrent.ExecutorService;

public class MXWebRunnable implements Runnable{
    private String result;
    private String readLine;
    private MXWebReadListener readListener = null;
    private ExecutorService freePool = null;
    public void run(){
        if (readListener != null) {
            if(readLine != null) {
                readListener.readListen(result,readLine);
            }else{
                readListener.readResult(result);
                if(freePool != null) {
                    freePool.shutdown();
                }
            }
        }
    }
    /**
     * Setters return this so a call site can chain setReadListener with one of the two result
     * setters.
     */
    public MXWebRunnable setResultAndReadLine(String newResult, String newReadLine){
        this.result = newResult;
        this.readLine = newReadLine;
        return this;
    }
    /**
     * readLine is left unchanged here, so run() delivers readResult only while readLine is still
     * null.
     */
    public MXWebRunnable setResultAndPool(String newResult, ExecutorService pool){
        this.result = newResult;
        this.freePool = pool;
        return this;
    }
    public MXWebRunnable setReadListener(MXWebReadListener listener){
        this.readListener = listener;
        return this;
    }
}
