/*
 * TCP client for a steam-pan machine. Instances come from createInstance (port 5000 by default).
 * After connect() succeeds and both listeners are set, startListening() starts a thread that reads
 * fixed 12-byte frames, skips a frame equal to the last one, decodes it into the shared
 * MXSteamPanData under that object's lock and passes it to statusLisnter. End of stream or a read
 * error stops that thread and calls brokenLisnter. The command methods write a one-byte action
 * code, or a code followed by a minute byte, on the same socket and flush at once.
 */
package com.drasatro.display;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class MXSteamPan {

	/** 位置：蒸车最上方 */
	public static final int LOCATION_HANG = 0;

	/** 位置：待烧车位置 */
	public static final int LOCATION_TOP = 1;

	/** 位置：烧烤位置 */
	public static final int LOCATION_BOTTOM = 2;

	/** 烧烤机状态 */
	public static final int STATUS_WAITING = 0;
	public static final int STATUS_HEATING = 2;
	public static final int STATUS_CODE = 4;
	public static final int STATUS_ERROR = 5;
	public static final int STATUS_EXHAUST = 9;

	/** 蒸汽状态 */
	public static final int STEAM_STATUS_WAITING = 0;
	public static final int STEAM_STATUS_CLOSE = 1;
	public static final int STEAM_STATUS_BIG = 2;
	public static final int STEAM_STATUS_MIDDLE = 4;
	public static final int STEAM_STATUS_SMALL = 8;

	/** 在电机状态 */
	public static final int MOVE_STATUS_WAITING = 0;
	public static final int MOVE_STATUS_UP = 1;
	public static final int MOVE_STATUS_DOWN = 2;

	/** 工作状态 */
	public static final int STATUS0_EXHAUST = 2;
	public static final int STATUS0_TIME = 1;
	public static final int STATUS0_WIFI = 16;
	public static final int STATUS0_TIMING = 64;
	public static final int STATUS0_WATER = 128;

	/** 控制命令 */
	public static final int ACTION_EMPTY = 0;
	public static final int ACTION_OFF_UP = 1;
	public static final int ACTION_TIMING_ZERO = 2;
	public static final int ACTION_ADD_TIME = 3;
	public static final int ACTION_BIG_STEAM = 4;
	public static final int ACTION_MIDDLE_STEAM = 5;
	public static final int ACTION_SMALL_STEAM = 6;
	public static final int ACTION_CLOSE_STEAM = 7;
	public static final int ACTION_MINUS_TIME = 8;
	public static final int ACTION_DOWN = 9;
	public static final int ACTION_UP = 10;
	public static final int ACTION_DEBUG = 11;
	public static final int ACTION_EXHAUST = 14;
	
	/** 特殊命令 */
	public static final int DEBUG_NULL = 0;
	public static final int DEBUG_LIFTING_PLATE = 1;
	public static final int DEBUG_DOWN_SET = 2;
	public static final int DEBUG_MANUAL_SET = 3;
	public static final int DEBUG_UN_BRAKE = 4;
	public static final int DEBUG_CODE_STATE = 5;
	public static final int DEBUG_STEAM_SET = 6;
	public static final int DEBUG_SLOW_UP = 7;
	public static final int DEBUG_SLOW_DOWN = 8;

	private Socket client;

	private MXSteamPanData data;

	/**
	 * Holds the last frame as an ISO-8859-1 string. That charset maps each byte to exactly one
	 * char, so equal strings mean equal frames.
	 */
	private String cache = "";

	private StatusLisnter statusLisnter;
	private BrokenLisnter brokenLisnter;

	private InputStream reader;
	private OutputStream writer;

	private String host;
	private int port;

	/**
	 * Set from caller threads by stopListening and close, and read by the listener thread.
	 * Volatile makes the change visible to that thread, but it is only checked between frames.
	 */
	private volatile boolean flag = false;

	private MXSteamPan(String host, int port) {
		this.host = host;
		this.port = port;

		data = new MXSteamPanData();
	}

	/**
	 * Returns false after printing the error if the host cannot be resolved or reached.
	 * TCP_NODELAY sends the one-byte commands without batching. With the 40000 ms read timeout, a
	 * quiet period longer than that throws a SocketTimeoutException, which the listener thread
	 * treats as a broken connection.
	 */
	public boolean connect() {
		try {
			client = new Socket(host, port);

			client.setTcpNoDelay(true);
			client.setKeepAlive(true);
			client.setSoTimeout(40000);

			reader = client.getInputStream();
			writer = client.getOutputStream();

			return true;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Each call starts a new thread. connect() must have succeeded and both listeners must be set,
	 * because the thread uses them without checking for null.
	 */
	public void startListening() {
		flag = true;

		new Thread("MXSteamPan") {

			byte[] buffer = new byte[12];

			@Override
			public void run() {
				try {
					while (flag) {
						// read() may fill fewer than 12 bytes, so it is repeated until the
						// whole frame is filled before the buffer is compared and parsed.
						int count = 0;
						int n = 0;
						// Example: if read returns 5 bytes and then 7, count reaches 12 and the
						// loop ends with a full frame.
						while (count < buffer.length && (n = reader.read(buffer, count, buffer.length - count)) != -1) {
							count += n;
						}
						// n is -1 only when the stream ended. A frame cut short by the end of the
						// stream is dropped.
						if (n != -1) {
							// 数据未变化时不重复通知
							String newData = new String(buffer, "ISO-8859-1");
							if (cache.equals(newData)) {
								continue;
							}

							cache = newData;

							// The same buffer is refilled by the next read, so parsingData copies
							// every field into data before it returns.
							parsingData(buffer);
						} else {
							// End of stream stops the loop and calls brokenLisnter.
							flag = false;
							brokenLisnter.onConnectBroken(MXSteamPan.this);
						}
					}
				} catch (IOException e) {
					flag = false;
					brokenLisnter.onConnectBroken(MXSteamPan.this);

					e.printStackTrace();
				}
			}

			private void parsingData(byte[] data) {
				// Frame layout as read here: byte 0 and byte 1 are the two status words (byte 1
				// also gives steam status and location), byte 3 is the machine status, byte 5 is
				// minutes, byte 4 is seconds, bytes 6 and 7 are debug number and data, and bytes 8
				// and 9 are the up and down motor flags. Bytes 10 and 11 only take part in the
				// change check. The listener runs while the lock is held.
				synchronized (MXSteamPan.this.data) {
					MXSteamPan.this.data.setStatus0(data[0]);
					MXSteamPan.this.data.setStatus1(data[1]);

					MXSteamPan.this.data.setStatus(data[3]);

					MXSteamPan.this.data.setSteamStatus(getSteamStatus(data[1]));
					MXSteamPan.this.data.setLocation(getLocation(data[1]));

					MXSteamPan.this.data.setMinutes(data[5]);
					MXSteamPan.this.data.setSeconds(data[4]);

					MXSteamPan.this.data.setDebugNum(data[6]);
					MXSteamPan.this.data.setDebugData(data[7]);

					MXSteamPan.this.data.setMoveStatus(getMoveStatus(data[8], data[9]));

					statusLisnter.onStatusChange(MXSteamPan.this, MXSteamPan.this.data);
				}
			}

			private int getLocation(byte status1) {
				// Bit 0 is tested first. Example: status1 = 3 gives LOCATION_TOP even though bit 1
				// is also set.
				if ((status1 & 1) > 0) {
					return MXSteamPan.LOCATION_TOP; // 待烧车
				} else if ((status1 & 2) > 0) {
					return MXSteamPan.LOCATION_BOTTOM; // 烧烤位置
				} else {
					return MXSteamPan.LOCATION_HANG;
				}
			}

			/**
			 * 获取蒸盘电机方向
			 */
			private int getMoveStatus(byte up, byte down) {
				// Up takes priority when both motor bytes are nonzero.
				if (up != 0) {
					return MXSteamPan.MOVE_STATUS_UP;
				}
				if (down != 0) {
					return MXSteamPan.MOVE_STATUS_DOWN;
				}
				return MXSteamPan.MOVE_STATUS_WAITING;
			}

			/**
			 * 获取蒸汽状态
			 */
			private int getSteamStatus(byte statusByte) {
				// The bits are tested in the order 1, 8, 4, 2, so the first one set wins. Example:
				// 0x0A (bits 8 and 2) gives STEAM_STATUS_SMALL, and 0x05 gives STEAM_STATUS_CLOSE.
				if ((statusByte & 1) > 0) {
					return MXSteamPan.STEAM_STATUS_CLOSE;
				}
				if ((statusByte & 8) > 0) {
					return MXSteamPan.STEAM_STATUS_SMALL;
				}
				if ((statusByte & 4) > 0) {
					return MXSteamPan.STEAM_STATUS_MIDDLE;
				}
				if ((statusByte & 2) > 0) {
					return MXSteamPan.STEAM_STATUS_BIG;
				}
				return MXSteamPan.STEAM_STATUS_WAITING;
			}
		}.start();
	}

	/**
	 * Only clears the flag, so the socket stays open and the thread exits once its current read
	 * returns.
	 */
	public void stopListening() {
		flag = false;
	}

	/**
	 * Closing the socket makes a read that is blocked in the listener thread throw an IOException,
	 * so brokenLisnter is also called.
	 */
	public void close() {
		flag = false;

		try {
			writer.close();
			reader.close();
			client.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setStatusLisnter(StatusLisnter lisnter) {
		this.statusLisnter = lisnter;
	}

	public void setBrokenLisnter(BrokenLisnter lisnter) {
		this.brokenLisnter = lisnter;
	}

	public void offOrUp() {
		try {
			// OutputStream.write(int) sends only the low 8 bits, so each action code goes out as
			// one byte.
			writer.write(ACTION_OFF_UP);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void pauseOrStart() {
		try {
			writer.write(15);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 计时/归零
	 */
	public void timingOrZero() {
		try {
			writer.write(ACTION_TIMING_ZERO);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加时
	 */
	public void addTime(int minute) {
		try {
			// The minute count is cast to one byte. Example: addTime(300) sends 300 - 256 = 44.
			writer.write(new byte[] { ACTION_ADD_TIME, (byte) minute });
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加1分钟
	 */
	public void addTime() {
		addTime(1);
	}

	/**
	 * 减时
	 */
	public void minusTime(int minute) {
		try {
			writer.write(new byte[] { ACTION_MINUS_TIME, (byte) minute });
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 减1分钟
	 */
	public void minusTime() {
		minusTime(1);
	}

	/**
	 * 关闭蒸汽
	 */
	public void closeSteam() {
		try {
			writer.write(ACTION_CLOSE_STEAM);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 小蒸汽
	 */
	public void smallSteam() {
		try {
			writer.write(ACTION_SMALL_STEAM);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 中蒸汽
	 */
	public void middleSteam() {
		try {
			writer.write(ACTION_MIDDLE_STEAM);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 大蒸汽
	 */
	public void bigSteam() {
		try {
			writer.write(ACTION_BIG_STEAM);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 蒸盘上升
	 */
	public void up() {
		try {
			writer.write(ACTION_UP);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 蒸盘下降
	 */
	public void down() {
		try {
			writer.write(ACTION_DOWN);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 调试命令
	 */
	public void debugging() {
		try {
			writer.write(ACTION_DEBUG);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 排气
	 */
	public void exhaust() {
		try {
			writer.write(ACTION_EXHAUST);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建一条数据流写入命令
	 */
	public MXSteamPanStream createStream() {
		// The stream writes to this socket's output, so connect() must have succeeded first.
		return new MXSteamPanStream(writer);
	}

	public static MXSteamPan createInstance(String host, int port) {
		return new MXSteamPan(host, port);
	}

	public static MXSteamPan createInstance(String host) {
		return new MXSteamPan(host, 5000);
	}

	/**
	 * 状态变化监听器
	 */
	public static interface StatusLisnter {
		void onStatusChange(MXSteamPan steamPan, MXSteamPanData data);
	}

	/**
	 * 连接断开监听器
	 */
	public static interface BrokenLisnter {
		void onConnectBroken(MXSteamPan steamPan);
	}

	/**
	 * 位运算：data 与 position 按位与，非0为true
	 */
	public static final boolean getBoolean(int data, int position) {
		// Example: getBoolean(0x12, STATUS0_WIFI) computes 0x12 & 16 = 16, which is greater than
		// 0, so it returns true.
		return (data & position) > 0;
	}
}
