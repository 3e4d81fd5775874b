/*
 * Wrapper for the speaker list answer; deviceList is null, not empty, when the answer lacks it, so
 * check it before iterating.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.CloudSpeaker;

import java.util.ArrayList;

/**
 * The shop's cloud speakers.
 */
public class CloudSpeakerResult {

    private ArrayList<CloudSpeaker> deviceList;

    public ArrayList<CloudSpeaker> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(ArrayList<CloudSpeaker> deviceList) {
        this.deviceList = deviceList;
    }
}
