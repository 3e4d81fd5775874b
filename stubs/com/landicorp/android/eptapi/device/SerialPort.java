/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal). The port is driven through the device service (MasterController); without a
 * connected service every call fails.
 */
package com.landicorp.android.eptapi.device;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.StringUtil;

/**
 * Wired serial port named by the terminal (for example "USD_CDC_ACM"). Each call is one service
 * command whose request starts with the port name (GBK); the reply starts with a status int, 0 on
 * success. Reads and writes return the byte count, or -1 on failure.
 */
class SerialPort {

    private static final int CMD_OPEN = 5889;
    private static final int CMD_CLOSE = 5890;
    private static final int CMD_INIT = 5891;
    private static final int CMD_READ = 5892;
    private static final int CMD_WRITE = 5893;
    private static final int CMD_IS_BUFFER_EMPTY = 5894;
    private static final int ERROR_FAIL = 1;

    private final String deviceName;

    SerialPort(String deviceName) {
        this.deviceName = deviceName;
    }

    int open() {
        return status(call(CMD_OPEN, null));
    }

    int close() {
        return status(call(CMD_CLOSE, null));
    }

    /**
     * Sets the line: rate is the service's rate code, parity the char code of N, E or O.
     */
    int init(int rate, int parity, int dataBit) {
        Parcel request = Parcel.obtain();
        request.writeInt(rate);
        request.writeInt(parity);
        request.writeInt(dataBit);
        return status(call(CMD_INIT, request));
    }

    int read(byte[] dst, int maxWaitTime) {
        return read(dst, 0, dst.length, maxWaitTime);
    }

    /**
     * Asks for up to length bytes within maxWaitTime ms and copies what came into dst at offset.
     */
    int read(byte[] dst, int offset, int length, int maxWaitTime) {
        Parcel request = Parcel.obtain();
        request.writeInt(length);
        request.writeInt(maxWaitTime);
        Parcel reply = call(CMD_READ, request);
        if (reply == null) {
            return -1;
        }
        try {
            if (reply.readInt() != 0) {
                return -1;
            }
            byte[] received = reply.createByteArray();
            int count = received == null ? 0 : Math.min(received.length, length);
            if (count > 0) {
                System.arraycopy(received, 0, dst, offset, count);
            }
            return count;
        } finally {
            reply.recycle();
        }
    }

    int write(byte[] src, int length) {
        Parcel request = Parcel.obtain();
        byte[] out = new byte[Math.min(length, src.length)];
        System.arraycopy(src, 0, out, 0, out.length);
        request.writeByteArray(out);
        return status(call(CMD_WRITE, request)) == 0 ? out.length : -1;
    }

    /**
     * Whether the receive (rx true) or send buffer is empty; a failed call reads as empty.
     */
    boolean isBufferEmpty(boolean rx) {
        Parcel request = Parcel.obtain();
        request.writeInt(rx ? 1 : 0);
        Parcel reply = call(CMD_IS_BUFFER_EMPTY, request);
        if (reply == null) {
            return true;
        }
        try {
            int status = reply.readInt();
            // After a good status comes the flag, non-zero for empty.
            return status != 0 || reply.dataAvail() == 0 || reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    /**
     * Sends one command with the port name and then args (recycled here). Returns the reply, or
     * null when the service cannot be reached or sends nothing.
     */
    private Parcel call(int cmd, Parcel args) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeByteArray(StringUtil.getGBK(deviceName));
            if (args != null) {
                data.appendFrom(args, 0, args.dataSize());
            }
            MasterController controller = MasterController.getInstance();
            controller.request(controller.getDefaultAppName(), cmd, data, reply);
            if (reply.dataAvail() == 0) {
                reply.recycle();
                return null;
            }
            return reply;
        } catch (RequestException e) {
            reply.recycle();
            return null;
        } finally {
            data.recycle();
            if (args != null) {
                args.recycle();
            }
        }
    }

    /** Reads the status of a reply and recycles it; ERROR_FAIL for no reply. */
    private static int status(Parcel reply) {
        if (reply == null) {
            return ERROR_FAIL;
        }
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }
}
