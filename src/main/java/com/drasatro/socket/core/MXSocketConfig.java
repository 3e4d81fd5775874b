/*
 * Settings shared by both endpoint kinds: port, socket buffer size, read timeout in seconds,
 * keepalive and no-delay flags, charset, message separator, heartbeat bytes and retry count. Most
 * setters return this for chaining. The default separator and heartbeat are encoded with UTF-8.
 * The string setters encode with whatever charset is set at the moment of the call, so setCharset
 * must come before them to take effect.
 */
package com.drasatro.socket.core;

import java.nio.charset.Charset;

public abstract class MXSocketConfig {

	protected int port;

	/**
	 * Used for both the send and receive buffer sizes; 0 or less leaves the socket defaults.
	 */
	protected int receiveOrSendSize = 8 * 1024;

	/** 读取数据超过多久时间没有数据，就算断裂 */
	protected int readTimeOut = 10;

	/** 是否启用保持连接 */
	private boolean keepalive = true;

	/** 是否启动 no deily */
	private boolean tcpNodelay = false;

	private Charset charset = Charset.forName("UTF-8");

	/** 每次消息的分隔符 */
	private byte[] separator = "\n".getBytes(charset);

	/** 心跳的内容 */
	private byte[] heartbeat = "#$#".getBytes(charset);

	/**
	 * Number of heartbeat retries after successive read timeouts before the connection is reported
	 * broken.
	 */
	protected int maxTryCount = 3;

	public MXSocketConfig() {
		super();
	}

	public int getPort() {
		return port;
	}

	public Charset getCharset() {
		return charset;
	}

	public MXSocketConfig setCharset(Charset charset) {
		this.charset = charset;
		return this;
	}

	public MXSocketConfig setPort(int port) {
		this.port = port;
		return this;
	}

	public byte[] getSeparator() {
		return separator;
	}

	public MXSocketConfig setSeparator(String separator) {
		// Encoded with the charset current at this call, not one set later.
		return setSeparator(separator.getBytes(charset));
	}

	public MXSocketConfig setSeparator(byte[] separator) {
		this.separator = separator;
		return this;
	}

	public byte[] getHeartbeat() {
		return heartbeat;
	}

	public void setHeartbeat(byte[] heartbeat) {
		this.heartbeat = heartbeat;
	}

	public void setHeartbeat(String heartbeat) {
		// Encoded with the charset current at this call.
		this.heartbeat = heartbeat.getBytes(charset);
	}

	public int getReadTimeOut() {
		return readTimeOut;
	}

	public MXSocketConfig setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
		return this;
	}

	public int getReceiveOrSendSize() {
		return receiveOrSendSize;
	}

	public MXSocketConfig setReceiveOrSendSize(int receiveOrSendSize) {
		this.receiveOrSendSize = receiveOrSendSize;
		return this;
	}

	public boolean isKeepalive() {
		return keepalive;
	}

	public MXSocketConfig setKeepalive(boolean keepalive) {
		this.keepalive = keepalive;
		return this;
	}

	public boolean isTcpNodelay() {
		return tcpNodelay;
	}

	public MXSocketConfig setTcpNodelay(boolean tcpNodelay) {
		this.tcpNodelay = tcpNodelay;
		return this;
	}

	public int getMaxTryCount() {
		return maxTryCount;
	}

	/**
	 * 设置重试的次数
	 * @param maxTryCount 次数，默认3
	 * @return
	 */
	public MXSocketConfig setMaxTryCount(int maxTryCount) {
		this.maxTryCount = maxTryCount;
		return this;
	}
}
