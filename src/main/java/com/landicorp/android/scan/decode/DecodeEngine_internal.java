/*
 * Wraps the native decoder in a lazily created singleton whose synchronized methods serialize
 * init, decode and exit. Both init forms store the code order in ScanDecoderParameter before
 * calling init_internal. init_internal then loads the library id, pushes that order, reads the JNI
 * version to choose the beep mode, and maps the native InitDecoder result to the public error
 * codes. isInited guards decode and exit, and the static mCodeType keeps the code type of the last
 * decode for getCodeType.
 */
package com.landicorp.android.scan.decode;

import android.util.Log;

import com.landicorp.android.scan.scanDecoder.ScanDecoder;
import com.landicorp.android.scan.scanDecoder.ScanDecoderParameter;
import com.landicorp.android.scan.util.LogUtils;
import com.landicorp.android.scan.util.Util;

// 内部函数，只能在本包内调用
public class DecodeEngine_internal {
	static private DecodeEngine_internal instance = null;
	/**
	 * Set only when InitDecoder returns 0 and cleared by exit, so a failed init can be retried and
	 * an exited engine can be initialized again.
	 */
	private boolean isInited = false;
	private nativeMethod mNativeMethod = null;

	// 为了解码时码制赋值
	static private int mCodeType = 0;
	private static final String TAG = "ScanDecoder_DecodeEngine_internal";

	/**
	 * Not synchronized; the instance is created on the first call.
	 */
	static protected DecodeEngine_internal getInstance() {
		if (instance == null) {
			Log.i(TAG, Util.getMethodLine()
					+ "DecodeEngine_internal=null, create it");
			instance = new DecodeEngine_internal();
		} else {
			Log.i(TAG, Util.getMethodLine()
					+ "DecodeEngine_internal exist, use it");
		}
		return instance;
	}

	private int init_internal() {

		Log.i(TAG, Util.getMethodLine() + "DecodeEngine-ScanDecoder Version="
				+ ScanDecoder.version);

		Log.i(TAG, Util.getMethodLine() + "DecodeEngine-init");

		// A second init after a success returns 2 without touching native state, although the
		// caller has already overwritten the code order in ScanDecoderParameter.
		if (isInited) {
			Log.i(TAG, Util.getMethodLine() + "you has inited once");
			return 2;
		}

		// 最大读取频次时读取的条码个数
		ScanDecoderParameter.setMaxDecodeCounts(100);

		mNativeMethod = nativeMethod.getInstance();

		// 寻找底层库decode-lib的类
		int lib_id;

		// 获取解码库，即so
		try {
			// If the native symbol is missing, the library id falls back to 0 and init continues.
			lib_id = mNativeMethod.GetDecodeLibID(0);
		} catch (UnsatisfiedLinkError e) {
			lib_id = 0;
			e.printStackTrace();
			Log.i(TAG, Util.getMethodLine()
					+ "No implementation in libjni_decode.so for GetDecodeLibID");
		}

		ScanDecoderParameter.setLibID(lib_id);

		// 设置解码顺序
		EnableCodeOrder();

		// 获取libjni_decode.so的版本号
		int jni_lib_ver = GetJniLibVersion();
		// GetJniLibVersion returns 0 when the native call is missing, which leads into the
		// low-version branch below.
		Log.i(TAG, Util.getMethodLine() + "jniLibVer=" + jni_lib_ver);
		ScanDecoderParameter.setJniLibVersion(jni_lib_ver);

		// 设置使用底层的BeepMode
		// 如果so版本较低则使用底层的BeepMode为1
		if (jni_lib_ver < 1130225) {
			// Versions below 1130225 always use beep mode 1. Newer versions pass on a beep mode
			// already stored in ScanDecoderParameter, or 0 if none is stored, and store what the
			// native call returns.
			ScanDecoderParameter.setBeepMode(mNativeMethod.GetBeepMode(1));
		} else {

			// 如果外部设置过，而so版本大于1130225，则传入之前的BeepMode
			if (ScanDecoderParameter.getBeepMode() != 0) {
				ScanDecoderParameter.setBeepMode(mNativeMethod
						.GetBeepMode(ScanDecoderParameter.getBeepMode()));
			}
			// 如果并未设置过，则传入0
			else {
				ScanDecoderParameter.setBeepMode(mNativeMethod.GetBeepMode(0));
			}
		}
		
		int ret = mNativeMethod.InitDecoder(ScanDecoderParameter.getLibID(),
				ScanDecoderParameter.getMaxDecodeCounts(), null); // 调用底层函数InitDecoder进行初始化
		Log.i(TAG, Util.getMethodLine() + "NativeInitDecoder ret=" + ret);

		// Native 0 maps to 0, 4 to 3 (license), 20 to 5 (library not found), and any other value
		// to 1.
		if (ret == 0) {
			isInited = true;
			return 0;
		}

		else if (ret == 4) // 授权不匹配
		{
			Log.i(TAG, Util.getMethodLine() + "activate license failed");
			return 3;
		} else if (ret == 20) {
			Log.i(TAG, Util.getMethodLine()
					+ "can not find correct decode lib");
			return 5;
		} else {
			// 其它初始化失败
			Log.i(TAG, Util.getMethodLine() + "mNativeMethod.InitDecoder failed");
			return 1;
		}
	}

	synchronized protected int init() {
		// The order must be set before init_internal, because EnableCodeOrder reads it from
		// ScanDecoderParameter there.
		ScanDecoderParameter
				.setCodeOrder(ScanDecoderParameter.ENABLE_CODE_DEFAULT);
		return init_internal();
	}

	synchronized protected int init(Boolean enable_1d, Boolean enable_2d)
	// true:代表使能
	{
		Log.i(TAG, Util.getMethodLine()
				+ "init(char enable_1d, char enable_2d) begin");
		// Exactly one true flag selects 1D only or 2D only; two true or two false flags fall back
		// to the default order.
		Log.i(TAG, Util.getMethodLine() + "enable_1d=" + enable_1d
				+ ",enable_2d=" + enable_2d);

		// 设置解码顺序,只解码1D
		if (enable_1d && !enable_2d)
			ScanDecoderParameter
					.setCodeOrder(ScanDecoderParameter.ENABLE_CODE_1D);
		// 设置解码顺序,只解码2D
		else if (!enable_1d && enable_2d)
			ScanDecoderParameter
					.setCodeOrder(ScanDecoderParameter.ENABLE_CODE_2D);
		// 设置解码顺序,解码1D和2D
		else
			ScanDecoderParameter
					.setCodeOrder(ScanDecoderParameter.ENABLE_CODE_DEFAULT);

		return init_internal(); // 调用本类中的init_internal
	}

	// 供预览解码
	synchronized protected String decode(byte[] JpegYUVBuf, int Width,
			int Height) {

		if (!isInited) {
			Log.i(TAG, Util.getMethodLine() + "DecodeEngine no init");
			return null;
		}

		// mCodeType is static and reset on every call, so after a failed decode getCodeType
		// returns 0. On a hit, JNI version 1140000 gives -1, while 1140511 or later gives the
		// result's own code type.
		mCodeType = 0;
		final Result rawResult = mNativeMethod.Decode(
				ScanDecoderParameter.getLibID(), JpegYUVBuf, Width, Height, 1);
		if (null != rawResult) {
			LogUtils.w(TAG, Util.getMethodLine() + "decode successful");
			String str_Ret = rawResult.getmBarcodeText().toString();
			if (ScanDecoderParameter.getJniLibVersion() < 1140511) {
				mCodeType = -1;
			} else {
				mCodeType = rawResult.getCodeType();
			}
			return str_Ret;
		} else {
			LogUtils.w(TAG, Util.getMethodLine() + "decode failed");
			return null;
		}
	}

	// 供超分解码
	synchronized protected String decode_laser(byte[] JpegYUVBuf, int Width,
			int Height) {

		if (!isInited) {
			Log.i(TAG, Util.getMethodLine() + "DecodeEngine no init");
			return null;
		}

		mCodeType = 0;
		// A missing DecodeLaser native symbol is treated as a failed decode and returns null.
		try {
			final Result rawResult = mNativeMethod.DecodeLaser(
					ScanDecoderParameter.getLibID(), JpegYUVBuf, Width, Height,
					1);
			if (null != rawResult) {
				LogUtils.w(TAG, Util.getMethodLine() + "decode successful");
				String str_Ret = rawResult.getmBarcodeText().toString();
				if (ScanDecoderParameter.getJniLibVersion() < 1140511) {
					mCodeType = -1;
				} else {
					mCodeType = rawResult.getCodeType();
				}
				return str_Ret;
			} else {
				LogUtils.w(TAG, Util.getMethodLine() + "decode failed");
				return null;
			}
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			Log.i(TAG, Util.getMethodLine()
					+ "No implementation in libjni_decode.so for DecodeLaser");
			return null;
		}

	}

	synchronized protected void exit() {
		Log.i(TAG, Util.getMethodLine() + "DecodeEngine-exit");
		// On an engine that was never initialized, exit only logs; isInited is cleared in both
		// cases.
		if (isInited) {
			mNativeMethod.ExitDecoder(ScanDecoderParameter.getLibID());
		} else {
			Log.i(TAG, Util.getMethodLine() + "DecodeEngine no init");
		}

		isInited = false;
	}

	// 获取libjni_decode.so的版本号
	private int GetJniLibVersion() {
		try {
			return nativeMethod.getInstance().GetJniLibVersion(0);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			Log.i(TAG, Util.getMethodLine()
					+ "No implementation in libjni_decode.so for GetJniLibVersion");
		}
		// Also reached when the native call throws, so 0 means the version is not available.
		return 0;
	}

	// 调用底层EnableCodeOrder设置解码顺序
	private void EnableCodeOrder() {
		// Sets mNativeMethod itself before use rather than relying on the caller to have set it.
		mNativeMethod = nativeMethod.getInstance();
		mNativeMethod.EnableCodeOrder(ScanDecoderParameter.getCodeOrder());
	}

	// 获得拍照解码的码制
	protected static int getCodeType() {
		// Returns the value left by the latest decode or decode_laser, shared by all callers.
		return mCodeType;
	}
}
