/*
 * Drives one named TCP client. startClient runs on a single thread named after the client, opens
 * the socket, applies the config, builds a worker, fires the connect listener, then blocks in the
 * worker's read loop until it stops. A failed connect or setup is reported through
 * disConnectListener with a null worker. closeClient asks the worker to stop and fires the close
 * listener.
 */
package com.drasatro.socket.client;

import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.socket.core.MXSocketController;
import com.drasatro.socket.core.MXStatusListenerThrowable;

import java.io.IOException;
import java.net.Socket;

public class MXClientController extends MXSocketController<MXClientConfig, MXClientWorker> {

	/** the worker of this client */
	private MXClientWorker worker;

	protected MXStatusListenerThrowable<MXClientWorker> disConnectListener = null;

	private String name;

	public MXClientController(String name) {
		this.name = name;
		this.config = new MXClientConfig();
	}

	
	public MXStatusListenerThrowable<MXClientWorker> getDisConnectListener() {
		return disConnectListener;
	}

	public void setDisConnectListener(MXStatusListenerThrowable<MXClientWorker> disConnectListener) {
		this.disConnectListener = disConnectListener;
	}

	public void startClient() {
		MXThreadManager.executeSingle(name + "-socket", () -> {
			try {
				Socket client = new Socket(config.getServerIp(), config.getPort());
				client.setTcpNoDelay(config.isTcpNodelay());
				client.setKeepAlive(config.isKeepalive());
				if (config.getReadTimeOut() > 0) {
					// readTimeOut is in seconds, so 10 becomes 10000 ms; 0 or less leaves reads
					// blocking without a timeout.
					client.setSoTimeout(config.getReadTimeOut() * 1000);
				}
				if (config.getReceiveOrSendSize() > 0) {
					client.setSendBufferSize(config.getReceiveOrSendSize());
					client.setReceiveBufferSize(config.getReceiveOrSendSize());
				}
				worker = new MXClientWorker(this, client);
				// Must run before read: it opens the streams and sets running, without which the
				// read loop exits at once.
				worker.connected();//设置流信息
				if (connectListener != null) {
					connectListener.onStatusChange(worker);
				}
				// Blocks this thread until the worker stops running.
				worker.read();
			} catch (IOException e) {
				if (disConnectListener != null) {
					disConnectListener.onStatusChange(e, null);
				}
			}
		});
	}

	public MXClientWorker getWorker() {
		return worker;
	}

	public void closeClient() {
		if (worker != null) {
			// shutDown only clears the running flag; the socket is closed when the read loop sees
			// this and exits.
			worker.shutDown();
		}
		if (closeListener != null) {
			// Fires even when no worker was ever created, in which case the listener gets null.
			closeListener.onStatusChange(worker);
		}
	}

	public String getName() {
		return name;
	}

}
