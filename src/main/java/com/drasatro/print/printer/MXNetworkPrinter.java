/*
 * Talks to network printers over short-lived TCP connections on port 9100. connect applies the
 * connect and read timeouts and closes the socket on failure. getPrinterStatus sends three status
 * queries on one connection and waits for three one-byte answers. The sending methods write the
 * job on a new connection, optionally checking the status first, which costs a second connection.
 * The class holds no state beyond constants, so its single instance can be shared by threads.
 */
package com.drasatro.print.printer;

import com.drasatro.utils.MXPrintHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Sends ESC/POS bytes to network printers over raw TCP on port 9100 and reads their status.
 * Each job opens its own connection, so jobs to different printers do not wait on one another.
 */
public class MXNetworkPrinter {

    /** The raw printing port of network receipt printers. */
    public static final int PORT = 9100;
    /**
     * Both timeouts are in milliseconds, so an unreachable printer fails after about 3 seconds.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int READ_TIMEOUT = 3000;

    private static final MXNetworkPrinter INSTANCE = new MXNetworkPrinter();

    private MXNetworkPrinter() {
    }

    public static MXNetworkPrinter getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the printer for three status bytes: DLE EOT 1 (printer), DLE EOT 2 (offline cause) and
     * ESC v (paper sensor, where 0x0C means the paper is out).
     *
     * @return the three answers in that order, or null when the printer cannot be reached or does
     * not answer all three
     */
    public byte[] getPrinterStatus(String ip) {
        try (Socket socket = connect(ip)) {
            OutputStream out = socket.getOutputStream();
            // All three queries are sent before any reading; the answers are expected in the same
            // order, one byte each.
            out.write(MXPrintHelper.nowPrinterStatus((byte) 1));
            out.write(MXPrintHelper.nowPrinterStatus((byte) 2));
            out.write(MXPrintHelper.getPrinterStatus());
            out.flush();
            InputStream in = socket.getInputStream();
            byte[] status = new byte[3];
            int read = 0;
            // TCP may deliver the answers in pieces, so reading loops until all 3 bytes are in;
            // end of stream first gives null.
            while (read < status.length) {
                int n = in.read(status, read, status.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return status;
        } catch (SocketTimeoutException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Sends the bytes to the printer at ip on port 9100.
     *
     * @return true when every byte was written and the connection closed cleanly
     */
    public boolean newSend2Printer(String ip, byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        try (Socket socket = connect(ip)) {
            OutputStream out = socket.getOutputStream();
            out.write(bytes);
            out.flush();
            // True only means the bytes were handed to the socket before it closed, not that they
            // were printed.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as newSend2Printer(ip, bytes); with mmswitch on, the printer's status is read first and
     * nothing is sent when it does not answer or reports that its paper is out.
     */
    public boolean newSend2Printer(String ip, byte[] bytes, boolean mmswitch) {
        if (mmswitch) {
            byte[] status = getPrinterStatus(ip);
            // status[2] is the ESC v answer; no answer at all also blocks the job.
            if (status == null || status[2] == 0x0C) {
                return false;
            }
        }
        return newSend2Printer(ip, bytes);
    }

    private Socket connect(String ip) throws IOException {
        // The socket is created unconnected so that connect can take a timeout.
        Socket socket = new Socket();
        try {
            // A null ip throws NullPointerException here, which is not an IOException, so the
            // callers' catch blocks do not handle it.
            socket.connect(new InetSocketAddress(ip.trim(), PORT), CONNECT_TIMEOUT);
            socket.setSoTimeout(READ_TIMEOUT);
        } catch (IOException e) {
            // The caller never receives the socket on failure, so it is closed here before the
            // error is rethrown.
            socket.close();
            throw e;
        }
        return socket;
    }
}
