/*
 * Shared helpers for the security module: a product-state lookup through a native library, logging
 * of byte arrays, and tab indent strings. Loading the class runs a static block that loads the
 * native library and then reads the fse_jni package version by running an external command. Both
 * steps log or print their failures and carry on, so neither stops the class from loading.
 * getProductState relies on that library, and convertProductStateToStr turns its result into text.
 */
package com.landicorp.security.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Utils {

    /**
     * Product states as returned by getProductState; convertProductStateToStr names exactly these
     * four.
     */
    public static final int PS_MANU = 0;
    public static final int PS_NORMAL = 1;
    public static final int PS_REPAIR = 2;
    public static final int PS_MOCKUP = 3;

    private static final String TAG = "SecurityUtils";

    private static final boolean DEBUG = true;

    /**
     * Stays "" unless the command output contains a line starting with "Version: ".
     */
    private static  String FSE_JNI_VERSION = "";
    static{
        logDebug("to load native lib.");
        try {
            System.loadLibrary("_framework_security_ext");
        }catch (UnsatisfiedLinkError e){
            logError("can not load native lib.");
        }
        // Output is decoded as GB2312, and the break makes the first matching line win. An
        // IOException from exec or from reading leaves the version empty.
        String cmd = "/usr/bin/PackageManager info " + "fse_jni";
        try {
            Process pm = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(pm.getInputStream(), "GB2312"));
            String line;
            while((line = reader.readLine()) != null) {
                if (line.startsWith("Version: ")) {
                    FSE_JNI_VERSION = line.substring("Version: ".length());
                    logDebug("Utils get fse jni version :" + FSE_JNI_VERSION);
                    break;
                }
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
    static private void logDebug(String log){
        if(DEBUG){
            Log.d(TAG, log);
        }
    }

    static private void logInfo(String log) {
        Log.i(TAG, log);
    }

    static private void logWarning(String log) {
        Log.w(TAG, log);
    }

    static private void logError(String log){
        Log.e(TAG, log);
    }

    /**
     * Unlike getIndentStr, this indent has no cap. Each byte goes on its own log line. %02x prints
     * a negative byte as its unsigned value, so -1 logs as "0xff, ".
     */
    public static final void dumpByteArray(String tag, byte[] data, int numOfIndent){
        String indent = "";
        for(int i=0; i<numOfIndent; i++){
            indent += "\t";
        }

        if(data == null){
            Log.d(tag, indent + "null");
            return;
        }

        for(int index=0;index<data.length;index++) {
            Log.d(tag, indent + String.format("0x%02x, ", data[index]));
        }
    }


    /**
     * Caps the indent at 16 tabs; zero or a negative count gives "".
     */
    public static String getIndentStr(int numOfIndent){
        if(numOfIndent >= 16) numOfIndent = 16;
        String indent = "";
        for(int i=0; i<numOfIndent; i++){
            indent += "\t";
        }
        return indent;
    }


    /**
     * Any Exception from the native call is printed and turned into -1, which
     * convertProductStateToStr reports as "unknown state : -1".
     */
    public static int getProductState() {
        try {
            return getProductState_native();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String convertProductStateToStr(int state) {
        switch (state) {
            case PS_MANU: return "manu";
            case PS_NORMAL: return "normal";
            case PS_REPAIR: return "repair";
            case PS_MOCKUP: return "mockup";
            default: return "unknown state : " + state;
        }
    }


    private static native int getProductState_native();

}
