/*
 * Holds one endpoint's config and the listener hooks its workers call back into, typed by the
 * config and worker class. The read listener gets each received message. The write listener, if
 * set, replaces the worker's default encoding of outgoing data, and the broken listener hears of
 * read failures. Every listener defaults to null and callers check for null. The read listener is
 * the exception: the client worker calls it unconditionally, so it must be set before data
 * arrives.
 */
package com.drasatro.socket.core;

import com.drasatro.socket.read.MXReadByte;

public class MXSocketController<C extends MXSocketConfig, W extends MXSocketWorker> {

	/** 针对于服务端和客户端的配置不同，将配置进行了分离 */
	protected C config;

	/** 读取的处理流程 */
	protected MXReadByte<W> readListener;

	/** 写入数据的处理流程 */
	protected MXWriteJson<W> writeListener;

	/** 出现异常的处理 */
	protected MXStatusListenerThrowable<W> brokenListener = null;

	protected MXStatusListener<W> connectListener = null;

	protected MXStatusListener<W> closeListener = null;

	public C getConfig() {
		return config;
	}

	public MXReadByte<W> getReadListener() {
		return readListener;
	}

	public void setReadListener(MXReadByte<W> readListener) {
		this.readListener = readListener;
	}

	public MXWriteJson<W> getWriteListener() {
		return writeListener;
	}

	public void setWriteListener(MXWriteJson<W> writeListener) {
		this.writeListener = writeListener;
	}

	public MXStatusListenerThrowable<W> getBrokenListener() {
		return brokenListener;
	}

	public void setBrokenListener(MXStatusListenerThrowable<W> brokenListener) {
		this.brokenListener = brokenListener;
	}

	public MXStatusListener<W> getConnectListener() {
		return connectListener;
	}

	public void setConnectListener(MXStatusListener<W> connectListener) {
		this.connectListener = connectListener;
	}

	public void setCloseListener(MXStatusListener<W> closeListener) {
		this.closeListener = closeListener;
	}


}
