/*
 * Collects command bytes through chained write() calls and sends them in one write and flush. Both
 * methods synchronize on the instance so a batch cannot be changed while it is being sent. The
 * list is cleared in finally, so a batch that fails to send is discarded.
 */
package com.drasatro.display;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 指令数据流
 */
public class MXSteamPanStream {
	
	private List<Byte> data = new ArrayList<>();
	
	private OutputStream writer;
	
	public MXSteamPanStream(OutputStream os) {
		this.writer = os;
	}
	
	/**
	 * 写入命令到数据流中
	 */
	public synchronized MXSteamPanStream write(int data) {
		// Only the low 8 bits are kept. Example: 300 is stored as 44.
		this.data.add((byte)data);
		return this;
	}

	/**
	 * 发送数据流
	 */
	public synchronized void send() {
		try {
			
			byte[] buffer = new byte[data.size()];
			for (int i = 0; i < buffer.length; i++) {
				buffer[i] = data.get(i);
			}
			
			writer.write(buffer);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			data.clear();
		}
	}
	
}
