/*
 * Callback handed the worker when a connection opens or closes.
 */
package com.drasatro.socket.core;

/**
 * socket 结束的监听返回
 *
 */
public interface MXStatusListener<E> {

	public void onStatusChange(E data);
}
