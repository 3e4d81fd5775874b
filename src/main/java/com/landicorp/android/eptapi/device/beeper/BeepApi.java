/*
 * Plays a tone for a set time. beep starts the AudioBeeper and starts a thread that keeps writing
 * the wave while isPlaySound is true. A Timer task clears that flag and stops the audio after
 * timelong milliseconds, and a duration of zero only stops the tone.
 */
package com.landicorp.android.eptapi.device.beeper;

import java.util.Timer;
import java.util.TimerTask;

public class BeepApi {
	
	AudioBeeper audio=new AudioBeeper();
	private Timer timer;
	private TimerTask task;
	private Thread thread;
	boolean isPlaySound;	

	public void beep(int Hz,long timelong){
		if (timelong == 0)
		{
			audio.stop();
			return;
		}

		audio.start(Hz);

		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (isPlaySound) {
					audio.play();
				}
			}
		});
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (task != null) {
			task.cancel();
			task = null;
		}

		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				isPlaySound = false;
				audio.stop();
			}
		};
		isPlaySound = true;
		thread.start();
		timer.schedule(task, timelong);
	}
	
	public void beep(long timelong){	
		// The default frequency is 720 Hz.
		beep(720,timelong);
	}
	
	public void distory() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		isPlaySound = false;
		audio.stop();
	}
}
