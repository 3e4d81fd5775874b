/*
 * Drives a camera-and-native-decoder session that scans through CaptureActivity, kept as one
 * lazily created shared instance. A Create overload picks the code order, and Create_internal then
 * opens the camera, reads the library ID and version into ScanDecoderParameter, and starts the
 * native decoder. startScanDecode launches CaptureActivity with the options taken from the
 * parameter map. Destroy closes the camera and the decoder. createSuccess gates these steps:
 * Create must succeed before startScanDecode returns 0, and Destroy must run before Create can
 * succeed again.
 */
package com.landicorp.android.scan.scanDecoder;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.landicorp.android.scan.decode.nativeMethod;
import com.landicorp.android.scan.util.Util;
import com.landicorp.android.scanview.ScanLayout;

import java.util.ArrayList;
import java.util.Map;

public class ScanDecoder_internal {
	private final static String TAG = "ScanDecoder_internal";
	private static ScanDecoder_internal instance = null;
	private nativeMethod mNativeMethod = null;
	/**
	 * Set only after every step of Create_internal succeeds, and cleared by Destroy.
	 */
	private boolean createSuccess = false;
	/**
	 * Value sent to CaptureActivity as PAR_FLASH_LIGHT; only the flashLight overload of Create
	 * sets it to anything other than 0.
	 */
	private int mFlashLight = 0;

	protected ScanDecoder_internal() {
		this.createSuccess = false;
	}
	
	protected static ScanDecoder_internal getInstance() {
		if(instance == null) {
			Log.i(TAG, Util.getMethodLine() + "ScanDecoder_internal=null, create it");
			instance = new ScanDecoder_internal();
		} else {
			Log.i(TAG, Util.getMethodLine() + "ScanDecoder_internal exist, use it");
		}
		
		return instance;
	}

    /**
     * Returns 0 on success, 2 if already created, 3 if the camera won't open, 4 or 5 when
     * InitDecoder returns 4 or 20, and 1 for any other InitDecoder failure. The caller must set
     * the code order first, because EnableCodeOrder reads it from ScanDecoderParameter.
     */
    private int Create_internal(int cameraID, ScanDecoder.ResultCallback cb) {
    	Log.i(TAG, Util.getMethodLine() + "ScanDecoder Version="+ScanDecoder.version);
    	Log.i(TAG, Util.getMethodLine() + "Create ScanDecoder");
    	
    	if(createSuccess) {
    		Log.i(TAG, Util.getMethodLine() + "you has Created once");
    		return 2;
    	}
    	
    	//save callback
    	CaptureActivity.setResultCallback(cb);
    	
		int openCameraRet = 0;
		// Any nonzero cameraID opens the front camera. The back camera gets a max decode count of
		// 100 and the front camera gets 55.
		if(cameraID == 0) {
			Log.i(TAG, Util.getMethodLine() + "open back camera");
			openCameraRet = CaptureActivity.openCamera(false);
			ScanDecoderParameter.setMaxDecodeCounts(100);
		} else {
			Log.i(TAG, Util.getMethodLine() + "open front camera");
			openCameraRet = CaptureActivity.openCamera(true);
			ScanDecoderParameter.setMaxDecodeCounts(55);
		}
		
		if (openCameraRet != 0) {
			Log.i(TAG, Util.getMethodLine() + "open camera failed");
			return 3;
		}
		
		mNativeMethod = nativeMethod.getInstance();
		int libID = 0;
		// If the native library lacks this function, libID stays 0 and creation continues.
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
		// A missing GetJniLibVersion leaves jniLibVer at 0, which is below 1130225, so
		// GetBeepMode(1) is called.
		if(jniLibVer < 1130225) {
			ret = mNativeMethod.GetBeepMode(1); 
			ScanDecoderParameter.setBeepMode(ret);
		} else {
			ret = mNativeMethod.GetBeepMode(0);
			ScanDecoderParameter.setBeepMode(ret);
		}
		
		ret = mNativeMethod.InitDecoder(ScanDecoderParameter.getLibID(), ScanDecoderParameter.getMaxDecodeCounts(), null);
		Log.i(TAG, Util.getMethodLine() + "NativeInitDecoder ret="+ret);
		// The camera is already open at this point, so every InitDecoder failure closes it before
		// returning.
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

		createSuccess = true;
		return 0;
    }

	protected synchronized int Create(int cameraID, ScanDecoder.ResultCallback cb) {
		ScanDecoderParameter.setCodeOrder(ScanDecoderParameter.ENABLE_CODE_DEFAULT);
		return Create_internal(cameraID, cb);
	}

	/**
	 * Both flags are unboxed, so neither may be null. Only the combinations 1D-only and 2D-only
	 * change the order; true/true and false/false both select the default.
	 */
	protected synchronized int Create(int cameraID, ScanDecoder.ResultCallback cb, Boolean enable_1d, Boolean enable_2d) {
		Log.i(TAG, Util.getMethodLine() + "Create(int cameraID, ResultCallback cb, char enable_1d, char enable_2d) begin");	
		Log.i(TAG, Util.getMethodLine() + "enable_1d="+enable_1d+",enable_2d="+enable_2d);
		if(enable_1d && !enable_2d) {
			ScanDecoderParameter.setCodeOrder(ScanDecoderParameter.ENABLE_CODE_1D);
		} else if(!enable_1d && enable_2d) {
			ScanDecoderParameter.setCodeOrder(ScanDecoderParameter.ENABLE_CODE_2D);
		} else { 
			ScanDecoderParameter.setCodeOrder(ScanDecoderParameter.ENABLE_CODE_DEFAULT);
		}
		return Create_internal(cameraID, cb);
	}

	protected synchronized int Create(int cameraID, ScanDecoder.ResultCallback cb, int flashLight) {
		Log.i(TAG, Util.getMethodLine() + "Create(int cameraID, ResultCallback cb, int flashLight) begin");
		mFlashLight = flashLight;
		
		ScanDecoderParameter.setCodeOrder(ScanDecoderParameter.ENABLE_CODE_DEFAULT);
		int ret = Create_internal(cameraID, cb);
		// Any nonzero result, including 2 for an already created instance, resets the flash
		// setting to 0.
		if(ret != 0) {
			mFlashLight = 0;
		}
		return ret;
	}
    
	protected synchronized int startScanDecode(Activity activity, Map<String, String> par, ArrayList<View> viewList) {
		Log.i(TAG, Util.getMethodLine() + "ScanDecoder Version="+ScanDecoder.version);
	    Log.i(TAG, Util.getMethodLine() + "startScanDecode(activity, par, viewList)");   

		ScanLayout.setViewList(viewList);
		return startScanDecode(activity, par);
	}
	
	protected synchronized int startScanDecode(Activity activity, Map<String, String> par) {
    	Log.i(TAG, Util.getMethodLine() + "ScanDecoder Version="+ScanDecoder.version);
	    Log.i(TAG, Util.getMethodLine() + "startScanDecode(activity, par)");

	    if(!createSuccess) {
	    	Log.i(TAG, Util.getMethodLine() + "ScanDecoder no create");
	    	return 1;
	    }
	    
		// The scan result comes back to the caller's onActivityResult with request code 1001. The
		// map values are parsed with Integer.parseInt, so a non-numeric value throws
		// NumberFormatException.
		Intent intent = new Intent(activity, CaptureActivity.class);
		
		if(null != par) {
			String develop_test = par.get("PAR_DEVELOP_TEST");
			if(develop_test != null) {
				intent.putExtra("PAR_DEVELOP_TEST", Integer.parseInt(develop_test));
				Log.i(TAG, Util.getMethodLine() + "open develop test mode");
			}
			
			String scan_timeout = par.get("PAR_SCAN_TIMEOUT");
			if(scan_timeout != null) {
				int scanTimeout = Integer.parseInt(scan_timeout);
				intent.putExtra("PAR_SCAN_TIMEOUT", scanTimeout);
				Log.i(TAG, Util.getMethodLine() + "scanTimeout="+scanTimeout);
			}
		}
		
		intent.putExtra("PAR_FLASH_LIGHT", mFlashLight);
    	Log.i(TAG, Util.getMethodLine() + "mFlashLight="+mFlashLight);
		
		activity.startActivityForResult(intent, 1001);
		
		return 0;
	}
	
	protected synchronized void Destroy() {
		Log.i(TAG, Util.getMethodLine() + "ScanDecoder Version="+ScanDecoder.version);
		Log.i(TAG, Util.getMethodLine() + "Destroy ScanDecoder");

		if(createSuccess) {
			// Pauses 50 ms before closing the camera and the native decoder, and only when
			// creation had succeeded. The state is reset in either case.
			try { Thread.sleep(50); } catch (InterruptedException e) { e.printStackTrace(); }
			
			CaptureActivity.closeCamera();
			mNativeMethod.ExitDecoder(ScanDecoderParameter.getLibID());
		} else {
			Log.i(TAG, Util.getMethodLine() + "ScanDecoder no create");
		}
		
		createSuccess = false;
		mFlashLight = 0;
	}
    
	/**
	 * Pushes the code order now stored in ScanDecoderParameter to the native decoder.
	 */
	private void EnableCodeOrder() {
		mNativeMethod = nativeMethod.getInstance();
		mNativeMethod.EnableCodeOrder(ScanDecoderParameter.getCodeOrder());
	}

}
