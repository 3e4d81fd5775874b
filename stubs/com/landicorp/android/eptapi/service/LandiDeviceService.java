/*
 * Stand-in for the device service of a Landi terminal, which MasterController connects to and
 * DeviceService.login needs. It is not present on the JVM; a test installs one with
 * MasterController.getInstance().installService(new LandiDeviceService()).
 */
package com.landicorp.android.eptapi.service;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * The device service of a terminal with its receipt printer (which the Printer stand-in models)
 * and nothing docked: no dock, fiscal module, USB device or flash light answers, so every command
 * for one of them is answered with status 1 (failed). It keeps the commands it was asked.
 */
public class LandiDeviceService implements MasterController.Service {

    /** Status of a command whose device is not attached. */
    public static final int ERROR_NO_DEVICE = 1;

    private final List<Integer> commands = new ArrayList<>();

    @Override
    public synchronized void onRequest(String packageName, int cmd, Parcel data, Parcel reply) {
        commands.add(cmd);
        if (reply != null) {
            reply.writeInt(ERROR_NO_DEVICE);
        }
    }

    /** The command numbers asked so far, in order. */
    public synchronized List<Integer> getCommands() {
        return new ArrayList<>(commands);
    }
}
