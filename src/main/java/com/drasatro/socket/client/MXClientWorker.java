/*
 * Reads from a connected client socket until stopped. Incoming bytes are split into messages at
 * the configured separator, and each non-empty one goes to the controller's read listener. A read
 * timeout sends a heartbeat and retries, up to maxTryCount times. After that, or on end of stream
 * or another I/O error, the broken listener is told, the worker stops and the socket is closed.
 */
package com.drasatro.socket.client;

import com.drasatro.socket.core.MXSocketWorker;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class MXClientWorker extends MXSocketWorker {

	/** 循环读取的时候，是第几次无效的循环了 */
	private int curCount = 1;

	/** 唯一的键 */
	private String uniqueKey;

	public MXClientWorker(MXClientController controller, Socket client) {
		super(controller, client);
		this.uniqueKey = client.getRemoteSocketAddress().toString();
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	@Override
	public void setReadDateTime() {
		// Resets the timeout count so the next timeout counts as the first retry again.
		curCount = 1;
	}

	@Override
	public void doWithHeartbeat(byte[] heartbeat) {
		// nothing
	}

	public void read() {
		byte[] one = new byte[1];
		while (isRunning()) {
			try {
				while (isRunning()) {
					int rc = inputStream.read(one);
					if (rc != -1) {
						// Blocks for one byte, then takes what is already available without
						// blocking; for example, one byte plus 20 available gives a 21-byte
						// buffer.
						byte[] data = new byte[inputStream.available() + 1];
						data[0] = one[0];
						rc = inputStream.read(data, 1, data.length - 1);

						if (rc == -1) {
							break;
						} else {
							// Data arriving after shutDown is dropped instead of being dispatched.
							if (running) {
								ArrayList<byte[]> subList = separateData(data);
								for (byte[] subData : subList) {
									if (subData.length > 0) {
										controller.getReadListener().preDoWithData(this, subData, controller.getConfig());
									}
								}
							}
						}
					} else {
						break;
					}
				}
				// End of stream is reported as broken only if the worker was not already stopped
				// on purpose.
				if (running) {
					if (controller.getBrokenListener() != null) {
						controller.getBrokenListener().onStatusChange(new SocketException("读取数据的时候，出现-1位置"), this);
					}
				}
				shutDown();
			} catch (SocketTimeoutException e) {
				// 超时后先发送心跳重试，超过最大重试次数才算断开
				if (curCount <= controller.getConfig().getMaxTryCount()) {
					// With curCount starting at 1 and maxTryCount 3, three timeouts in a row each
					// send a heartbeat (curCount goes 2, 3, 4). The fourth timeout finds 4 > 3 and
					// reports the connection broken.
					curCount++;
					writeHeartbeat();
				} else {
					if (controller.getBrokenListener() != null) {
						controller.getBrokenListener().onStatusChange(e, this);
					}
					shutDown();
				}
			} catch (IOException e) {
				if (controller.getBrokenListener() != null) {
					controller.getBrokenListener().onStatusChange(e, this);
				}
				shutDown();
			}
		}
		// Reached once running is false; releases the streams and the socket.
		close();
	}

	public MXClientController getController() {
		return (MXClientController) controller;
	}
}
