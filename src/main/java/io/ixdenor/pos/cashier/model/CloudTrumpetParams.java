/*
 * Carries one int volume that starts at 60; the setter takes any value with no range check.
 */
package io.ixdenor.pos.cashier.model;

public class CloudTrumpetParams {
    private int vol = 60;

    public int getVol() {
        return vol;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }
}
