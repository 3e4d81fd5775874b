/*
 * Public entry point that passes every call to the shared ScanModule_internal instance and returns
 * its result.
 */
package com.landicorp.android.scan.scanDecoder;

import android.content.Context;

/**
 * 扫描组件外部类
 */
public class ScanModule {

	private final static String TAG = "ScanDecoder_ScanModule";

	public int init(ScanDecoder.ResultCallback cb) {
		return ScanModule_internal.getInstance().init(cb);
	}

	public int init(ScanDecoder.ResultCallback cb, Boolean enable_1d, Boolean enable_2d) {
		return ScanModule_internal.getInstance().init(cb, enable_1d, enable_2d);
	}
	
	public int startScan(Context context) {
		return ScanModule_internal.getInstance().startScan(context);
	}
	
	public int stopScan() {
		return ScanModule_internal.getInstance().stopScan();
	}
	
	public void exit() {
		ScanModule_internal.getInstance().exit();
	}

	/**
	 * Static, so it can be read without an instance; it returns the type of the last decoded code.
	 */
	public static int getCodeType() {
		return ScanModule_internal.getCodeType();
	}
}
