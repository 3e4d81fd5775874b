/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.device.beeper;

/**
 * Sine tone generator for 8-bit PCM, where 128 is silence.
 */
public final class SinWave {

    private SinWave() {
    }

    /**
     * Fills length samples with a sine of period waveLen samples, at full scale around 128.
     * wave is reused when it holds length samples, otherwise a new array is returned.
     */
    public static byte[] sin(byte[] wave, int waveLen, int length) {
        byte[] out = (wave != null && wave.length >= length) ? wave : new byte[length];
        for (int i = 0; i < length; i++) {
            double phase = 2 * Math.PI * (i % waveLen) / waveLen;
            out[i] = (byte) (128 + Math.round(127 * Math.sin(phase)));
        }
        return out;
    }
}
