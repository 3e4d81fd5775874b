/*
 * Reads one client's bytes on its own pooled thread until the connection ends, splits them into
 * frames with the inherited separateData, and passes each non-empty frame to the controller's read
 * listener. Each read time-out adds one to an idle count, and any frame resets it through
 * setReadDateTime. When the count passes maxTryCount, or the stream ends or fails, broken reports
 * the error and shuts the worker down. After that the loop closes the connection and removes the
 * worker from the controller.
 */
package com.drasatro.socket.server;

import com.drasatro.socket.core.MXSocketWorker;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * One accepted client connection on the server. It reads frames like the client worker does; a
 * connection silent for more than maxTryCount read time-outs in a row is taken as broken.
 */
public class MXServerWorker extends MXSocketWorker {

    /** Read time-outs in a row without any frame, heartbeats included. */
    private int idleCount = 0;

    public MXServerWorker(MXServerController controller, Socket client) {
        super(controller, client);
    }

    /**
     * Called by MXReadByte for every frame; only the idle count matters here and no time is
     * stored.
     */
    @Override
    public void setReadDateTime() {
        idleCount = 0;
    }

    /**
     * Client heartbeats only keep the connection alive; nothing is answered.
     */
    @Override
    public void doWithHeartbeat(byte[] heartbeat) {
    }

    public void read() {
        byte[] one = new byte[1];
        while (isRunning()) {
            try {
                // Blocks on a single byte, so the thread waits until data arrives or the socket
                // time-out fires.
                int rc = inputStream.read(one);
                if (rc == -1) {
                    broken(new SocketException("连接已被客户端关闭"));
                    break;
                }
                // The first byte plus everything already buffered forms one chunk for
                // separateData.
                byte[] data = new byte[inputStream.available() + 1];
                data[0] = one[0];
                if (data.length > 1 && inputStream.read(data, 1, data.length - 1) == -1) {
                    broken(new SocketException("连接已被客户端关闭"));
                    break;
                }
                ArrayList<byte[]> frames = separateData(data);
                for (byte[] frame : frames) {
                    if (frame.length > 0 && controller.getReadListener() != null) {
                        controller.getReadListener().preDoWithData(this, frame, controller.getConfig());
                    }
                }
            } catch (SocketTimeoutException e) {
                idleCount++;
                // With maxTryCount 3 and a 10 s time-out, the fourth silent time-out in a row,
                // about 40 s after the last frame, breaks the connection.
                if (idleCount > controller.getConfig().getMaxTryCount()) {
                    broken(e);
                }
            } catch (IOException e) {
                // An IOException once running is false is taken as the effect of shutting down and
                // is not reported.
                if (running) {
                    broken(e);
                }
            }
        }
        close();
        ((MXServerController) controller).removeWorker(this);
    }

    private void broken(Exception e) {
        // Reported only while running is true, so a worker that has already shut down raises no
        // broken event.
        if (running && controller.getBrokenListener() != null) {
            controller.getBrokenListener().onStatusChange(e, this);
        }
        shutDown();
    }

    /**
     * Stops reading and closes the connection at once.
     */
    @Override
    public void shutDown() {
        // Also calls close at once, rather than leaving it to the end of the read loop.
        super.shutDown();
        close();
    }
}
