/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.dock;

/**
 * Network settings of a dock's Ethernet port, carried in the binary form the dock service
 * defines: what fromBinary reads, toBinary gives back unchanged.
 */
public class EthernetInfo {

    private byte[] binary = new byte[0];

    public void fromBinary(byte[] data) {
        binary = data == null ? new byte[0] : data.clone();
    }

    public byte[] toBinary() {
        return binary.clone();
    }
}
