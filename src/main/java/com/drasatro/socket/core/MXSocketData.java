/*
 * Message envelope holding an integer action, a payload and an identifier generated when the
 * object is created. getNewInstance builds a reply that carries the request's uuid and action, so
 * the peer can match reply to request. The overload taking a class only fixes the payload type and
 * leaves data null.
 */
package com.drasatro.socket.core;

import com.drasatro.frame.utils.MXUtilsUuid;

/**
 * 服务端返回的字符串模型
 *
 */
public class MXSocketData<E> {

	/** 这个action， 不是0 就是服务端发过来的action */
	private int action;

	/** body是具体的传送的数据 */
	private E data;

	/** 随机识别标识 */
	private String uuid = MXUtilsUuid.getUUID();

	public MXSocketData() {
	}

	public int getAction() {
		return action;
	}

	public MXSocketData<E> setAction(int action) {
		this.action = action;
		return this;
	}

	public E getData() {
		return data;
	}

	public MXSocketData<E> setData(E data) {
		this.data = data;
		return this;
	}

	public String getUuid() {
		return uuid;
	}

	public MXSocketData<E> setUuid(String uuid) {
		this.uuid = uuid;
		return this;
	}

	public static <T> MXSocketData<T> getNewInstance(MXSocketData<String> preData, MXSocketData<T> newData) {
		// Overwrites the reply's own generated uuid with the request's.
		return newData.setUuid(preData.getUuid()).setAction(preData.getAction());
	}

	public static <T> MXSocketData<T> getNewInstance(MXSocketData<String> preData, Class<T> clazz) {
		return new MXSocketData<T>().setUuid(preData.getUuid()).setAction(preData.getAction());
	}
}
