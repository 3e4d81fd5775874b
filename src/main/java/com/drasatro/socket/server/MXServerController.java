/*
 * Runs a TCP server. startServer opens the port on a pooled thread and loops on accept; each
 * client socket is configured, wrapped in a MXServerWorker and given its read loop on another
 * pooled thread. Workers are kept in a concurrent map under their base key, each one removes
 * itself when its read loop ends, and closeServer shuts down the rest. The inherited listeners
 * report connects and closes, and startFailListener reports a port that could not be opened.
 */
package com.drasatro.socket.server;

import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.socket.core.MXSocketController;
import com.drasatro.socket.core.MXStatusListenerThrowable;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A TCP server speaking the same framing as the client: it accepts connections on the configured
 * port and gives each one a MXServerWorker reading on the cached thread pool. Workers are kept by
 * their remote address until their connection ends.
 */
public class MXServerController extends MXSocketController<MXServerConfig, MXServerWorker> {

    /**
     * Concurrent because the accept thread, every worker's read thread and the caller of
     * closeServer all change it.
     */
    private final Map<String, MXServerWorker> workers = new ConcurrentHashMap<>();
    /**
     * Volatile so that closeServer on another thread sees the socket set by the accept thread.
     */
    private volatile ServerSocket serverSocket;
    private MXStatusListenerThrowable<MXServerWorker> startFailListener;

    public MXServerController() {
        this.config = new MXServerConfig();
    }

    /**
     * Called with the exception when the port cannot be opened.
     */
    public void setStartFailListener(MXStatusListenerThrowable<MXServerWorker> startFailListener) {
        this.startFailListener = startFailListener;
    }

    /**
     * Opens the port and accepts clients on the cached pool; the connect listener hears each new
     * client. MXThreadManager must be initialized.
     */
    public void startServer() {
        MXThreadManager.executeCached(() -> {
            // try-with-resources closes the port when the loop ends, whether that is through
            // closeServer or through an error.
            try (ServerSocket server = new ServerSocket(config.getPort(), config.getBacklog())) {
                // Set only after the port has opened, which lets the catch below tell a failure to
                // start (still null) from a later close.
                serverSocket = server;
                // accept blocks; when closeServer closes the socket, accept throws and the loop
                // ends through the catch below.
                while (!server.isClosed()) {
                    Socket client = server.accept();
                    MXServerWorker worker;
                    try {
                        client.setTcpNoDelay(config.isTcpNodelay());
                        client.setKeepAlive(config.isKeepalive());
                        if (config.getReadTimeOut() > 0) {
                            // The time-out is configured in seconds, so 30 becomes 30000 ms; read
                            // time-outs drive MXServerWorker's idle counting.
                            client.setSoTimeout(config.getReadTimeOut() * 1000);
                        }
                        worker = new MXServerWorker(this, client);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A client that cannot be set up is closed and skipped, so one bad
                        // connection does not stop the server.
                        try {
                            client.close();
                        } catch (IOException ignored) {
                        }
                        continue;
                    }
                    // The worker is marked connected before it is put in the map and handed to the
                    // connect listener.
                    worker.connected();
                    // A new connection with the same base key replaces the earlier one in the map.
                    workers.put(worker.getBaseKey(), worker);
                    if (connectListener != null) {
                        connectListener.onStatusChange(worker);
                    }
                    MXThreadManager.executeCached(worker::read);
                }
            } catch (IOException e) {
                // Once serverSocket has been set, an exception here is the usual result of
                // closeServer and is not reported.
                if (serverSocket == null && startFailListener != null) {
                    startFailListener.onStatusChange(e, null);
                }
            }
        });
    }

    /**
     * The connected clients.
     */
    public List<MXServerWorker> getWorkers() {
        // A copy, so callers can iterate over it while workers join or leave.
        return new ArrayList<>(workers.values());
    }

    public MXServerWorker getWorker(String baseKey) {
        return workers.get(baseKey);
    }

    /**
     * Stops accepting, closes every client connection and tells the close listener.
     */
    public void closeServer() {
        ServerSocket server = serverSocket;
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Iterates a snapshot; each worker's read loop also calls removeWorker as it exits, and
        // the final clear empties whatever is left.
        for (MXServerWorker worker : getWorkers()) {
            worker.shutDown();
            if (closeListener != null) {
                closeListener.onStatusChange(worker);
            }
        }
        workers.clear();
    }

    /**
     * Package-private; MXServerWorker calls it at the end of its read loop.
     */
    void removeWorker(MXServerWorker worker) {
        workers.remove(worker.getBaseKey());
    }
}
