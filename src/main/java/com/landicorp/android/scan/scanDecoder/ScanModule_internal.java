/*
 * Scans with the front camera and no scan activity, sending the decoded text to a stored
 * ResultCallback. init opens the front camera and the native decoder in the same way as
 * ScanDecoder_internal. startScan writes a fixed set of PreferencesManager settings, opens the
 * camera driver and creates a CaptureActivityHandler on the main looper. decodeSuccessful_Callback
 * takes a result and stores its code type. Unless continuous scan is on, it then stops the handler
 * and calls the callback. stopScan drops the handler, and exit also closes the camera and the
 * native decoder. The required order is init, then startScan, then stopScan or exit.
 */
package com.landicorp.android.scan.scanDecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.landicorp.android.scan.camera.CameraManager;
import com.landicorp.android.scan.decode.CaptureActivityHandler;
import com.landicorp.android.scan.decode.Result;
import com.landicorp.android.scan.decode.nativeMethod;
import com.landicorp.android.scan.util.Util;

import java.io.IOException;

public class ScanModule_internal {
	private final static String TAG = "ScanDecoder_ScanModule_internal";
	
	private static ScanModule_internal mScanModule_internal = null;
	
	private nativeMethod mNativeMethod = null;
	private boolean inited = false;
    /**
     * Non-null only while a scan runs; stopScan, exit and a one-shot successful decode set it back
     * to null.
     */
    private CaptureActivityHandler mCaptureActivityHandler = null;
    private ScanDecoder.ResultCallback mResultCallback = null;
    /**
     * Static, so getCodeType can read it. It holds 0 after startScan, and after a decode it holds
     * either the result's type or -1.
     */
    private static int mCodeType = 0;
    
	protected static ScanModule_internal getInstance() {
		if(mScanModule_internal == null) {
			Log.i(TAG, Util.getMethodLine() + "mScanModule_internal=null, create it");
			mScanModule_internal = new ScanModule_internal();
		} else {
			Log.i(TAG, Util.getMethodLine() + "mScanModule_internal exist, use it");
		}
		
		return mScanModule_internal;
	}
		
    /**
     * Return codes match ScanDecoder_internal: 0 ok, 2 already inited, 3 camera failure (an
     * IOException counts as one), 4 or 5 for InitDecoder results 4 or 20, and 1 otherwise. Unlike
     * that class, this always uses the front camera and a max decode count of 55.
     */
    private int init_internal(ScanDecoder.ResultCallback cb) {
    	Log.i(TAG, Util.getMethodLine() + "ScanModule Version="+ScanDecoder.version);
    	Log.i(TAG, Util.getMethodLine() + "ScanModule init");
    	
    	if(inited) {
    		Log.i(TAG, Util.getMethodLine() + "you has inited once");
    		return 2;
    	}
    	
    	//save callback
    	mResultCallback = cb;

    	Log.i(TAG, Util.getMethodLine() + "open front camera");
		int openCameraRet;
		try {
			openCameraRet = CameraManager.openCamera(true);
		} catch (IOException e) {
			e.printStackTrace();
			openCameraRet = 1;
		}
		if (openCameraRet != 0) {
			Log.i(TAG, Util.getMethodLine() + "open camera failed");
			return 3;
		}
		
		ScanDecoderParameter.setMaxDecodeCounts(55);
		
		mNativeMethod = nativeMethod.getInstance();
		int libID = 0;
		try {
			libID = mNativeMethod.GetDecodeLibID(0);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			Log.i(TAG, Util.getMethodLine() + "No implementation in libjni_decode.so for GetDecodeLibID");
		}
		ScanDecoderParameter.setLibID(libID);
		
		EnableCodeOrder();
		
		int jniLibVer = 0;
		int ret = 0;
		try {
			jniLibVer = mNativeMethod.GetJniLibVersion(0);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			Log.i(TAG, Util.getMethodLine() + "No implementation in libjni_decode.so for GetJniLibVersion");
		}
		Log.i(TAG, Util.getMethodLine() + "jniLibVer="+jniLibVer);
		ScanDecoderParameter.setJniLibVersion(jniLibVer);
		// With no version function, jniLibVer is 0, so GetBeepMode(1) is used.
		if(jniLibVer < 1130225) {
			ret = mNativeMethod.GetBeepMode(1); 
			ScanDecoderParameter.setBeepMode(ret);
		} else {
			ret = mNativeMethod.GetBeepMode(0);
			ScanDecoderParameter.setBeepMode(ret);
		}
		
		ret = mNativeMethod.InitDecoder(ScanDecoderParameter.getLibID(), ScanDecoderParameter.getMaxDecodeCounts(), null);
		Log.i(TAG, Util.getMethodLine() + "NativeInitDecoder ret="+ret);
		if (ret != 0) {
			CaptureActivity.closeCamera();
			
			if(ret==4) {
				Log.i(TAG, Util.getMethodLine() + "activate license failed");
				return 4;
			}
			if(ret==20) {
				Log.i(TAG, Util.getMethodLine() + "can not find correct decode lib");
				return 5;
			}
			
			Log.i(TAG, Util.getMethodLine() + "mNativeMethod.InitDecoder failed");
			return 1;
		}

		inited = true;
		return 0;
    }

	protected synchronized int init(ScanDecoder.ResultCallback cb) {
		ScanDecoderParameter.setCodeOrder(ScanDecoderParameter.ENABLE_CODE_DEFAULT);
		return init_internal(cb);
	}

	/**
	 * Both flags are unboxed and must be non-null; only a single true flag narrows the code order.
	 */
	protected synchronized int init(ScanDecoder.ResultCallback cb, Boolean enable_1d, Boolean enable_2d) {
		Log.i(TAG, Util.getMethodLine() + "init(ResultCallback cb, char enable_1d, char enable_2d) begin");	
		Log.i(TAG, Util.getMethodLine() + "enable_1d="+enable_1d+",enable_2d="+enable_2d);
		if(enable_1d && !enable_2d) {
			ScanDecoderParameter.setCodeOrder(ScanDecoderParameter.ENABLE_CODE_1D);
		} else if(!enable_1d && enable_2d) {
			ScanDecoderParameter.setCodeOrder(ScanDecoderParameter.ENABLE_CODE_2D);
		} else { 
			ScanDecoderParameter.setCodeOrder(ScanDecoderParameter.ENABLE_CODE_DEFAULT);
		}
		return init_internal(cb);
	}

	/**
	 * Returns 1 before init and 2 if the driver fails to open. That 2 differs in meaning from the
	 * 2 returned by init.
	 */
	protected synchronized int startScan(Context context) {
    	Log.i(TAG, Util.getMethodLine() + "ScanModule startScan");

	    if(!inited) {
	    	Log.i(TAG, Util.getMethodLine() + "ScanModule no init");
	    	return 1;
	    }
	    
        // Each call rewrites every setting, so values left by another mode don't carry over.
        // Continuous scan is off, so each decode ends the scan.
        PreferencesManager.setFrontFaceCamera(true);
        PreferencesManager.setTestMode(false);
        PreferencesManager.setShouldPlayBeep(false);
        PreferencesManager.setShouldVibrate(false);
        PreferencesManager.setContinuousScan(false);
        PreferencesManager.setFlashLight(false);
        PreferencesManager.setUseGifPicture(false);
        PreferencesManager.setNoPreview(true);
        PreferencesManager.setOnlyPreview(false);
        PreferencesManager.setShowResult(false);
        PreferencesManager.setSaveBitmapJustOnce(false);
        PreferencesManager.setSaveBitmapContinuous(false);
        PreferencesManager.setFrontCameraPreviewSize("640x480");
        PreferencesManager.setBackCameraPreviewSize("1280x720");
        PreferencesManager.setPreviewCutSize("640x480");
        PreferencesManager.setFocusMode("fixed");
        PreferencesManager.setExposureCompensationIndex("0");
        PreferencesManager.setScanModuleMode(true);
        
        CameraManager.init(context);
        mCodeType = 0;

		try {
			CameraManager.get().openDriver(null);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return 2;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return 2;
		}

        // A second startScan without stopScan keeps the existing handler. The handler uses the
        // main looper, so its messages run on the UI thread.
        if(mCaptureActivityHandler == null) {
            mCaptureActivityHandler = new CaptureActivityHandler(this, Looper.getMainLooper());
        }
		
		return 0;
	}
	
	protected synchronized int stopScan() {
    	Log.i(TAG, Util.getMethodLine() + "ScanModule stopScan");

	    if(!inited) {
	    	Log.i(TAG, Util.getMethodLine() + "ScanModule no init");
	    	return 1;
	    }
		
		// Nulling the handler lets the next startScan build a fresh one.
		if(mCaptureActivityHandler != null) {
			mCaptureActivityHandler.quitSynchronously();
			mCaptureActivityHandler = null;
		}
		
		return 0;
	}
	
	protected synchronized void exit() {
		Log.i(TAG, Util.getMethodLine() + "ScanModule exit");

		if(inited) {
			// stopScan runs first so the handler is gone before the camera and decoder close. The
			// monitor is re-entrant, so the nested synchronized call does not block.
			stopScan();
			
			try { Thread.sleep(50); } catch (InterruptedException e) { e.printStackTrace(); }
			
			CameraManager.closeDriver();
			CameraManager.exit();
			
			mNativeMethod.ExitDecoder(ScanDecoderParameter.getLibID());
		} else {
			Log.i(TAG, Util.getMethodLine() + "ScanModule no init");
		}
		
		inited = false;
	}
    
	private void EnableCodeOrder() {
		mNativeMethod = nativeMethod.getInstance();
		mNativeMethod.EnableCodeOrder(ScanDecoderParameter.getCodeOrder());
	}
	
	/**
	 * Returns null whenever no scan is active.
	 */
	public Handler getHandler() {
		return mCaptureActivityHandler;
	}
	
	private void restartPreviewAfterDelay(long delayMS) {
		// Does nothing if scanning has already stopped.
		if (mCaptureActivityHandler != null) {
			// 101: restart preview message
			mCaptureActivityHandler.sendEmptyMessageDelayed(101, delayMS);
		}
	}

	/**
	 * A valid barcode has been found; stores its code type and either restarts
	 * the preview (continuous scan) or stops scanning and reports the text.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 */
	public void decodeSuccessful_Callback(Result rawResult, int pixel0, int pixel1, int pixel2, int pixel3, int pixel4) {
		Log.i(TAG, Util.getMethodLine() + "decodeSuccessful_Callback");

		// Example: with jniLibVer 1130225, which is below 1140511, mCodeType becomes -1 and the
		// result's own type is not read.
		if(ScanDecoderParameter.getJniLibVersion() < 1140511) {
			mCodeType = -1; //-1 无此功能
		} else {
			mCodeType = rawResult.getCodeType();
		}
		
		if (PreferencesManager.getContinuousScan() == true) {
			restartPreviewAfterDelay(0L);
		} else {
			// The handler is released before the callback runs, so a startScan made from inside
			// onResult creates a new handler.
			if(mCaptureActivityHandler != null) {
				mCaptureActivityHandler.quitSynchronously();
				mCaptureActivityHandler = null;
			}
			if(mResultCallback != null) {
				mResultCallback.onResult(rawResult.getmBarcodeText());
			}
		}
	}

	/**
	 * Only writes a log line.
	 */
	public void displayDecodeResult(Boolean isDecodeSuccess, Bitmap barcode,
			int pixel0, int pixel1, int pixel2, int pixel3, int pixel4) {
		Log.i(TAG, Util.getMethodLine() + "displayDecodeResult");
	}
	
	public void displayPreveiwCounts(int counters) {
		Log.i(TAG, Util.getMethodLine() + "displayPreveiwCounts");
	}

	/**
	 * Returns the value stored by the last startScan or decode.
	 */
	protected static int getCodeType() {
		return mCodeType;
	}
	
}
