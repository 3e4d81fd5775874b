/*
 * Holds only the speaker volume as an int, which is 0 until it is set.
 */
package io.ixdenor.pos.cashier.model;

/**
 * Announcement settings of a cloud speaker.
 */
public class SoundParameter {

    private int vol; //音量

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }
}
