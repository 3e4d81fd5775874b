/*
 * Shared per-connection machinery for socket workers. connected opens the streams and marks the
 * worker running. A subclass read loop passes raw chunks to separateData, which cuts them into
 * messages at the separator and keeps any incomplete tail in remainCache for the next chunk.
 * Outgoing data goes through the write methods, which hand off to the controller's write listener
 * if one is set or else append the separator themselves. Every path ends in the synchronized
 * writeByte. shutDown only clears the flag; close releases the streams and socket.
 */
package com.drasatro.socket.core;

import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.thread.MXThreadManager;
import com.drasatro.frame.utils.MXUtilsArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;

/**
 * all the functions of every tcp connection 每个tcp连接所拥有的功能
 *
 */
public abstract class MXSocketWorker {

	/**
	 * is the worker running , considering other processing work errors typically
	 * 判断是否该工作线程在运行，主要从读取数据的出错来判断是否在运行
	 */
	protected boolean running;

	/**
	 * this input stream for reading data from clients
	 * 读取客户端返回的信息流
	 */
	protected InputStream inputStream ;

	/**
	 * this output stream for writing data from server to clients
	 * 写入客户端返回的信息流
	 */
	protected OutputStream outputStream ;

	/** the remain cache spilt the input stream */
	protected byte[] remainCache = null;

	protected Socket client;

	/** 这个worker的key  */
	protected String baseKey;

	protected MXSocketController controller;

	/** 这个主要是在leader和member之间沟通的，如果是leader就是0 ， 如果是member就是整个群的其他成员 */
	protected int level;

	/**
	 * Streams stay null and running false until connected is called.
	 */
	protected MXSocketWorker(MXSocketController controller, Socket client) {
		this.inputStream = null;
		this.outputStream = null;
		this.running = false;
		this.controller = controller;
		this.client = client;
		// The key is the text of the peer's remote address.
		this.baseKey = client.getRemoteSocketAddress().toString();
	}

	public void connected(){
		try {
			this.inputStream = client.getInputStream();
			this.outputStream = client.getOutputStream();
			this.running = true;
		} catch (IOException e) {
			// On failure running stays false, so a read loop guarded by isRunning never starts.
			e.printStackTrace();
		}
	}

	public boolean isRunning() {
		return running;
	}

	protected void close() {
		running = false;
		try {
			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
			if (client != null) {
				client.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 直接关闭套接字程序
	 */
	public void shutDown() {
		// A blocked read is not interrupted; the loop notices the flag only after its current read
		// returns or times out.
		this.running = false;
	}

	public abstract void setReadDateTime();

	/**
	 * 一般心跳的返回，都不需要返回的，所以这里让子类自己进行实现就行。 有些业务有业务的心跳。应该区别开来
	 *
	 * @param heartbeat 心跳数据
	 */
	public abstract void doWithHeartbeat(byte[] heartbeat);

	/**
	 * 向自己的客户端发送心跳
	 */
	public void writeHeartbeat() {
		// Goes straight to the byte level, so the heartbeat bypasses any write listener but still
		// gets the separator.
		writeByteEnd(controller.getConfig().getHeartbeat());
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * 安全的发送Json数据
	 *
	 * @param data {@link MXSocketData} 数据模型
	 */
	public void writeJsonDataSafe(MXSocketData<?> data) {
		// Hands the write to another thread so the caller does not block on the socket.
		MXThreadManager.executeCached(new Runnable() {

			@Override
			public void run() {
				writeJsonData(data);
			}
		});
	}

	/**
	 * 安全的发送String格式的文件
	 *
	 * @param text 文件内容
	 */
	public void writeStringDataSafe(String text) {
		MXThreadManager.executeCached(new Runnable() {

			@Override
			public void run() {
				writeStringData(text);
			}
		});
	}


	/**
	 * send the json data to the client
	 * 后台发送较为复杂的数据，进行实体处理
	 *
	 * @param data {@link MXSocketData} data model
	 */
	public void writeJsonData(MXSocketData<?> data) {
		// A write listener takes over encoding completely; otherwise the data is serialized to
		// JSON and the separator appended.
		if (controller.getWriteListener()!=null) {
			controller.getWriteListener().doWithJson(this, data, controller.getConfig());
		} else {
			writeStringEnd(MXObjectParsorImpl.toJSONString(data));
		}

	}


	/**
	 * send the string to the client
	 * 后台发送简单的数据，进行序列化处理
	 *
	 * @param data String data
	 */
	public void writeStringData(String data) {
		if (controller.getWriteListener()!=null) {
			controller.getWriteListener().doWithString(this, data, controller.getConfig());
		} else {
			writeStringEnd(data);
		}
	}


	public void writeByteData(byte[] data) {
		if (controller.getWriteListener()!=null) {
			controller.getWriteListener().doWithData(this, data, controller.getConfig());
		}else {
			writeByteEnd(data);
		}
	}

	/**
	 * write the string and add the configured separator, then
	 * send the data to the client
	 * 文件末尾添加数据的拼接
	 */
	public void writeStringEnd(String text) {
		writeByte(MXUtilsArray.combineArray(text.getBytes(controller.getConfig().getCharset()), controller.getConfig().getSeparator()));
	}

	public void writeByteEnd(byte[] data) {
		writeByte(MXUtilsArray.combineArray(data, controller.getConfig().getSeparator()));
	}

	/**
	 * write the byte to the client
	 * 最终的发送数据至客户端
	 *
	 * @param data byte data need transfer
	 */
	public synchronized void writeByte(byte[] data) {
		// Synchronized so concurrent writers cannot interleave their bytes on the stream; write
		// errors are only printed.
		try {
			outputStream.write(data);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getBaseKey() {
		return baseKey;
	}

	/**
	 * separate all the bins which were split by the configured separator
	 *
	 * @param data source data bin
	 * @return ArrayList<byte[]> bins of data bin
	 */
	protected ArrayList<byte[]> separateData(byte[] data) {
		ArrayList<byte[]> listData = new ArrayList<byte[]>();
		byte[] SEPARATOR = controller.getConfig().getSeparator();
		// Any leftover tail from the previous chunk is put in front, so a message split across
		// reads is rebuilt.
		if (remainCache != null) {
			data = MXUtilsArray.combineArray(remainCache, data);
			remainCache = null;
		}
		// fromIndex points at the last byte consumed, the end of the previous separator, or -1
		// before the first message.
		int fromIndex = -1;
		int dataLen = data.length;
		for (int i = 0; i < dataLen; i++) {
			// When fewer bytes remain than the separator length, no match is possible and i jumps
			// to the end to finish the loop.
			if (i + SEPARATOR.length <= dataLen) {
				int j = 0;
				while (j < SEPARATOR.length) {
					if (data[i + j] != SEPARATOR[j]) {
						break;
					}
					j++;
				}

				if (j == SEPARATOR.length) {
					// The piece spans fromIndex+1 up to i-1. For "ab\ncd" with separator "\n", the
					// match at i=2 gives length 2-1-(-1)=2, the piece "ab", and fromIndex 2. Two
					// separators in a row give an empty piece.
					byte[] oneData = new byte[i - 1 - fromIndex];
					fromIndex++;
					System.arraycopy(data, fromIndex, oneData, 0, oneData.length);
					listData.add(oneData);
					// Moving i to the separator's last byte means the loop's i++ resumes just
					// after it.
					fromIndex = i + SEPARATOR.length - 1;
					i = fromIndex;
				}
			} else {
				i = dataLen - 1;
			}
		}

		listData.trimToSize();

		if (listData.size() > 0) {
			// 如果之前存在的剩余字段
			if (remainCache != null) {
				listData.set(0, MXUtilsArray.combineArray(remainCache, listData.get(0)));
			}
			byte[] last = null;
			{
				// Bytes after the last separator become the new tail. In "ab\ncd", leftSize =
				// 5-2-1 = 2 keeps "cd". If the chunk ends exactly on a separator, leftSize is 0
				// and the tail is cleared.
				int leftSize = dataLen - fromIndex - 1;
				if (leftSize != 0) {
					last = new byte[leftSize];
					fromIndex++;
					System.arraycopy(data, fromIndex, last, 0, last.length);
				}
			}
			remainCache = last;
		} else {
			// With no separator found, the whole buffer, which already includes any earlier tail,
			// is kept for the next call.
			if (remainCache != null) {
				remainCache = MXUtilsArray.combineArray(remainCache, data);
			} else {
				remainCache = data;
			}
		}

		return listData;
	}
}
