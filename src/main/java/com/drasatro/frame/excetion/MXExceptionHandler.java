/*
 * Singleton handler for uncaught exceptions. Only when a listener is set and declines to intercept
 * does it collect the stack trace and the JVM system properties into a string map and pass that
 * map to the listener; otherwise nothing is recorded. The same infos map is reused on every call,
 * and each call writes the same three keys, so an earlier report is overwritten.
 */
package com.drasatro.frame.excetion;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>
 * 单例异常捕获处理器</h1><br>
 */
public class MXExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {

    private static MXExceptionHandler instance = new MXExceptionHandler();

    private MXExceptionHandler() {}

    private MXExceptionListener exceptionListener;

    /**
     * Keys written: exception, buildData and buildVersion, each holding text (the last two as JSON
     * strings).
     */
    protected HashMap<String, String> infos = new HashMap<String, String>();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (this.exceptionListener != null) {
            // A true result means the listener handled the exception, and no report is built.
            if (!exceptionListener.interceptException(thread, ex)) {
                saveCrashInfo2Map(ex);
                collectDeviceInfo();
                this.exceptionListener.doWithException(this.infos);
            }
        }
    }

    public void setExceptionListener(MXExceptionListener listener) {
        this.exceptionListener = listener;
    }

    /**
     * 收集设备参数信息
     */
    protected void collectDeviceInfo() {
        JSONObject buildData = new JSONObject();
        JSONObject buildVersion = new JSONObject();

        // Properties
        Properties props = System.getProperties();
        // Properties are split by prefix: for example, java.version goes to buildVersion and
        // os.name goes to buildData.
        for (String prop : props.stringPropertyNames()) {

            if (prop.startsWith("java.")) {
                // version
                try {
                    // The "null" default covers a property that disappears between listing and
                    // reading.
                    buildVersion.put(prop, System.getProperty(prop, "null"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // data
                try {
                    buildData.put(prop, System.getProperty(prop, "null"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        this.infos.put("buildData", buildData.toString());
        this.infos.put("buildVersion", buildVersion.toString());
    }

    /**
     * 保存错误信息到map中
     */
    private void saveCrashInfo2Map(Throwable ex) {

        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Each cause is printed again in full after the top-level trace, so a cause can appear
        // both in the Caused by section and on its own.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter, so the StringWriter holds the complete text before it
        // is read.
        printWriter.close();
        String result = info.toString();
        this.infos.put("exception", result);
    }

    public static MXExceptionHandler getInstance() {
        return instance;
    }
}
