/*
 * Holds the latest decoded steam pan frame as plain mutable fields. A decoder fills these fields
 * through the setters, and readers poll them through the getters. Nothing is checked or derived
 * here, so every value is exactly what the last setter stored, and each is 0 until it is set.
 */
package com.drasatro.display;

/**
 * The latest state frame of a steam pan as decoded by MXSteamPan: the raw status bytes, the
 * steam level, the pan position and motor direction (MXSteamPan constants) and the timer.
 */
public class MXSteamPanData {

    /**
     * Raw status bytes from the frame; Java bytes are signed, so a value above 127 reads as
     * negative unless it is masked with 0xFF.
     */
    private byte status0;
    private byte status1;
    private byte status;
    private int steamStatus;
    private int location;
    /**
     * The timer is also kept as signed bytes; readers wanting 0 to 255 mask with 0xFF.
     */
    private byte minutes;
    private byte seconds;
    /**
     * Debug fields carry the frame's bytes as received; this class gives them no meaning.
     */
    private byte debugNum;
    private byte debugData;
    private int moveStatus;

    public byte getStatus0() {
        return status0;
    }

    public void setStatus0(byte status0) {
        this.status0 = status0;
    }

    public byte getStatus1() {
        return status1;
    }

    public void setStatus1(byte status1) {
        this.status1 = status1;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public int getSteamStatus() {
        return steamStatus;
    }

    public void setSteamStatus(int steamStatus) {
        this.steamStatus = steamStatus;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public byte getMinutes() {
        return minutes;
    }

    public void setMinutes(byte minutes) {
        this.minutes = minutes;
    }

    public byte getSeconds() {
        return seconds;
    }

    public void setSeconds(byte seconds) {
        this.seconds = seconds;
    }

    public byte getDebugNum() {
        return debugNum;
    }

    public void setDebugNum(byte debugNum) {
        this.debugNum = debugNum;
    }

    public byte getDebugData() {
        return debugData;
    }

    public void setDebugData(byte debugData) {
        this.debugData = debugData;
    }

    public int getMoveStatus() {
        return moveStatus;
    }

    public void setMoveStatus(int moveStatus) {
        this.moveStatus = moveStatus;
    }
}
