/*
 * Base for the handler that turns each frame received on a connection into application messages.
 * preDoWithData is the entry point: it first marks the worker as active, then compares the frame
 * byte for byte with the configured heartbeat. Only frames that are not heartbeats reach
 * doWithData and, by default, the abstract doWithString.
 */
package com.drasatro.socket.read;

import com.drasatro.socket.core.MXSocketConfig;
import com.drasatro.socket.core.MXSocketWorker;

import java.util.Arrays;

/**
 * Handles each frame read from a connection (the bytes between two separators). Any frame counts
 * as a sign of life for the connection; a heartbeat frame goes to the worker's heartbeat handling
 * and every other frame is decoded in the configured charset and passed to doWithString.
 */
public abstract class MXReadByte<W extends MXSocketWorker> {

    /**
     * Called by the worker for every non-empty frame.
     */
    public void preDoWithData(W worker, byte[] data, MXSocketConfig config) {
        // Done before the heartbeat check so that every frame, heartbeats included, counts as
        // activity; for MXServerWorker this resets its idle counter.
        worker.setReadDateTime();
        if (Arrays.equals(data, config.getHeartbeat())) {
            worker.doWithHeartbeat(data);
        } else {
            doWithData(worker, data, config);
        }
    }

    /**
     * A frame that is not a heartbeat; by default decoded to text for doWithString.
     */
    public void doWithData(W worker, byte[] data, MXSocketConfig config) {
        // Subclasses can override this instead of doWithString to receive the raw bytes.
        doWithString(worker, new String(data, config.getCharset()), config);
    }

    /**
     * One message as text, e.g. a JSON {@link com.drasatro.socket.core.MXSocketData}.
     */
    public abstract void doWithString(W worker, String data, MXSocketConfig config);
}
