/*
 * Plays tones through static calls that choose a backend on every call: the native JNI methods
 * when the system property read by hasBeeper equals "1", otherwise a new BeepApi object. The class
 * cannot be instantiated.
 */
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.device.beeper.BeepApi;
import com.landicorp.android.eptapi.service.SystemPropertiesManager;

public class Beeper {

	static{
		// The library loads when the class is first initialized, so the native methods can be
		// resolved by the time any beep method runs.
		System.loadLibrary("eptand_jni");
	}
	
	private Beeper(){}
	
	public static final int FREQUENCY_300 = 300;
	public static final int FREQUENCY_750 = 750;
	public static final int FREQUENCY_1000 = 1000;
	public static final int FREQUENCY_1500 = 1500;
	public static final int FREQUENCY_2000 = 2000;
	public static final int FREQUENCY_4000 = 4000;
	public static final int FREQUENCY_6000 = 6000;
	
	private static final int TONE_TYPE = 1;
	private static final String EPAY_BEEP_EXIST = "ro.epay.beep.exist";
	private static final String EXIST = "1";
	private static final int ERROR_NONE = 0;

	/**
	 * Starts a tone with no duration; it keeps sounding until stopBeep is called.
	 */
	public static void startBeep(int frequency) {
		if(hasBeeper()){
			beep(frequency);
		}else{
			BeepApi baeper = new BeepApi();
			baeper.beep(frequency);
		}
	}
	
	/**
	 * Stopping means sending frequency 0. On the BeepApi path it is passed as 0L, which picks the
	 * long overload.
	 */
	public static void stopBeep() {
		if(hasBeeper()){
			beep(0);
		}else{
			BeepApi baeper = new BeepApi();
			baeper.beep(0L);
		}
	}
	
	public static int startBeep(int frequency, int milliseconds) {
		// Both branches overwrite this -1. The native path returns the setBeepTone code, and the
		// BeepApi path always returns 0.
		int ret = -1;
		if(hasBeeper()){
			// The return code reflects only setting the tone; the native enableBeep call that
			// follows receives the duration.
			ret = setBeepTone(TONE_TYPE, frequency);
			enableBeep(milliseconds);
		}else{
			BeepApi baeper = new BeepApi();
			baeper.beep(frequency,milliseconds);
			ret = 0;
		}
		return ret;
	}
	
	private static boolean hasBeeper(){
		// A missing property defaults to "0", so only the exact value "1" selects the native path.
		String propt = SystemPropertiesManager.getProperty(EPAY_BEEP_EXIST, "0");
		return EXIST.equals(propt);
	}

	@SuppressWarnings("unused")
	private static native int enableBeep(int milliseconds);
	
	@SuppressWarnings("unused")
	private static native int setBeepTone(int type ,int frequency);

	@SuppressWarnings("unused")
	private static native void beep(int frequency);
}
