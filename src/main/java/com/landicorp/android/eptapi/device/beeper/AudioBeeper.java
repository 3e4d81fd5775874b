package com.landicorp.android.eptapi.device.beeper;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioBeeper {
	AudioTrack audioTrack;
	/**
	 * The wave holds one second of samples at RATE; start replaces it with the generated wave.
	 */
	byte[] wave = new byte[RATE];
	int Hz;
	int length;
	int waveLen;

	int channel;
	
	public final static int LEFT =1;
	public final static int RIGHT =2;
	public final static int DOUBLE =3;
	public final static int RATE =44100;
	public final static float MAXVOLUME =100;
	
	//开始设置波形
	public synchronized void start(int Hz){
		this.stop();
		
		// Hz of zero or less just stops the tone, which also keeps the division from hitting zero.
		if(Hz>0){	
			this.Hz=Hz;
			// waveLen is the number of samples per cycle. At 720 Hz that is 44100/720 = 61, and
			// length is 61*720 = 43920, a whole number of cycles just under one second.
			waveLen=RATE/Hz;
			length=waveLen*Hz;
			
			// The mono channel mask and 8-bit PCM make one byte per sample, so length is also the
			// buffer size in bytes.
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_8BIT, length, AudioTrack.MODE_STREAM); 	
			wave=SinWave.sin(wave,waveLen, length);
			if (null != audioTrack) { 
				setVolume(volume);
				audioTrack.play(); 			
			} 
		}
	}
	/**
	 * Writes one buffer of the tone. In stream mode this blocks while the track is full, so
	 * callers loop on it.
	 */
	public void play(){
		// Not synchronized: the write blocks while the track is full, and stop must still be able
		// to end the tone. The track is read once, so a stop on another thread can't null it here,
		// and a track released meanwhile is only skipped.
		AudioTrack track = audioTrack;
		if (null != track) { 
			try {
				track.write(wave, 0, length); 
			} catch (IllegalStateException e) {
			}
		}
	}
	
	public synchronized void stop(){
		if (null != audioTrack) { 
			audioTrack.stop();
			audioTrack.release();
			audioTrack =null;
		}
    }
	
	float volume;

	/**
	 * Volume runs 0 to MAXVOLUME and is scaled to the 0..1 gain. No gain is set until setChannel
	 * picks one of the three channels.
	 */
	public void setVolume(float volume){
		this.volume=volume;
		if (audioTrack != null) {
			switch (this.channel) {
			case AudioBeeper.LEFT:// 左声道
				audioTrack.setStereoVolume(volume / AudioBeeper.MAXVOLUME, 0);
				break;
			case AudioBeeper.RIGHT:// 右声道
				audioTrack.setStereoVolume(0, volume / AudioBeeper.MAXVOLUME);
				break;
			case AudioBeeper.DOUBLE:// 双声道
				audioTrack.setStereoVolume(volume / AudioBeeper.MAXVOLUME,
						volume / AudioBeeper.MAXVOLUME);
				break;
			}
		}
	}
	
	public void setChannel(int channel){
		this.channel=channel;
		setVolume(volume);// 重新设置声道
	}
}
