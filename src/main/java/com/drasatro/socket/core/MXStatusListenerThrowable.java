/*
 * Callback handed the error and the worker, possibly null, on failure.
 */
package com.drasatro.socket.core;

/**
 * socket 结束的监听返回
 *
 */
public interface MXStatusListenerThrowable<E> {

	public void onStatusChange(Throwable throwable, E data);
}
