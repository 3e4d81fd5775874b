/*
 * Client-side settings, adding the server address to connect to, which defaults to the loopback
 * address.
 */
package com.drasatro.socket.client;

import com.drasatro.socket.core.MXSocketConfig;

public class MXClientConfig extends MXSocketConfig {

	private String serverIp = "127.0.0.1";

	public String getServerIp() {
		return serverIp;
	}

	public MXClientConfig setServerIp(String serverIp) {
		this.serverIp = serverIp;
		return this;
	}
}
