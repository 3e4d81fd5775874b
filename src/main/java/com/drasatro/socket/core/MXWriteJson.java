/*
 * Default write pipeline whose steps chain: JSON becomes a string, the string becomes bytes in the
 * config charset, and the bytes get the separator appended before going to the worker's writeByte.
 * Overriding one step changes every step that calls it.
 */
package com.drasatro.socket.core;

import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.utils.MXUtilsArray;

public class MXWriteJson<W extends MXSocketWorker> {

	public MXWriteJson() {
		super();
	}

	public void doWithData(W mxClientWorker, byte[] data, MXSocketConfig config) {

		mxClientWorker.writeByte(MXUtilsArray.combineArray(data, config.getSeparator()));
	}

	public void doWithString(W mxServerWorker, String data, MXSocketConfig config) {
		doWithData(mxServerWorker, data.getBytes(config.getCharset()), config);
	}

	public void doWithJson(W mxServerWorker, MXSocketData<?> data, MXSocketConfig config) {
		doWithString(mxServerWorker, MXObjectParsorImpl.toJSONString(data), config);
	}
}
