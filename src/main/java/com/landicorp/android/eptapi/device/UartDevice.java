/*
 * Provides half-duplex serial I/O over one of two backends behind the private IOChannel interface:
 * a SerialPort for the wired channel, or a DockPort from WifiDocker for the wireless one.
 * Instances are cached per device name. The constructor builds both backends and selects wired.
 * init switches the ioChannel reference, and every public I/O method validates its arguments and
 * then delegates to whichever channel is current. Open and close should happen on the same
 * channel, since switching does not close the previous backend.
 */
package com.landicorp.android.eptapi.device;

import android.text.TextUtils;

import com.landicorp.android.eptapi.dock.DockPort;
import com.landicorp.android.eptapi.dock.WifiDocker;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.landicorp.android.eptapi.utils.Precondition;

import java.util.HashMap;
import java.util.Map;

/**
 * 串口设备
 * <p>支持指定串口设备名称的操作<br>
 * 支持有线和无线通道的设置和切换，上电默认使用有线通道。<br>
 * 支持可选带帧超时和区间超时的半双工收发
 * <p>使用示例：<br>
 * <pre><font color="green">
 * // 获取设备对象所使用的设备名为 USD_CDC_ACM，配置线路参数【19200, N, 8】
 * UartDevice dev = UartDevice.getInstance(UartDevice.DEVICE_NAME);
 * int ret = dev.open(UartDevice.BaudRate.BPS_19200, UartDevice.Parity.NONE, UartDevice.DataBit.DBS_8);
 * if (ret != 0) {
 * 		// do something
 * }
 * // 向串口写出数据
 * dev.write(new byte[]{10, 11, 12}, 3);
 * <p>
 * // 从串口读取 10 字节数据，超时 500 毫秒
 * byte[] act = new byte[10];
 * ret = dev.read(act, 0, act.length, 500);
 * </font></pre>
 */
public class UartDevice {
	/**
	 * 操作成功
	 */
	public static final int ERROR_NONE = 0;
	/**
	 * 默认的设备名
	 */
	public static final String DEVICE_NAME = "USD_CDC_ACM";
	
	/**
	 * 波特率
	 * 
	 */
	public static enum BaudRate {
		/**
		 * The value sent to open is this code, not the rate itself. For example, BPS_19200 sends
		 * 7, and BPS_38400 sends 10 even though it is declared last.
		 */
		BPS_1200(1), BPS_2400(2), BPS_4800(3), BPS_9600(4), 
	    BPS_19200(7), BPS_57600(8), BPS_115200(9), 
	    BPS_38400(10);

	    private int value;

	    BaudRate(int value) {
	        this.value = value;
	    }
	}

	/**
	 * 数据校验
	 * 
	 */
	public static enum Parity {
		/**
		 * The char widens to an int when passed to IOChannel.open, so NONE sends 'N' (78).
		 */
		EVEN('E'), ODD('O'), NONE('N');

	    private char value;

	    Parity(char value) {
	        this.value = value;
	    }
	}

	/**
	 * 数据位
	 * 
	 */
	public static enum DataBit {
		/**
		 * Here the code equals the number of data bits.
		 */
		DBS_7(7), DBS_8(8);

	    private int value;

	    DataBit(int value) {
	        this.value = value;
	    }
	}
	
	private SerialPort serialPort;
	private DockPort dockPort;
	private String deviceName;
	
	/**
	 * This is a plain HashMap, so every access goes through synchronized on the map itself.
	 */
	private static final Map<String, UartDevice> INSTANCES;
	
	static {
		INSTANCES = new HashMap<String, UartDevice>();
	}
	
	/**
	 * 获取指定串口设备对象
	 * @param deviceName 串口设备名称
	 * @return 对象
	 */
	public static UartDevice getInstance(String deviceName) {
		synchronized (INSTANCES) {
			// The lookup uses the raw argument. As a result, null, "" and DEVICE_NAME each get
			// their own cached object, although the constructor maps all three to DEVICE_NAME.
			if (INSTANCES.containsKey(deviceName)) {
				return INSTANCES.get(deviceName);
			}
			UartDevice o = new UartDevice(deviceName);
			INSTANCES.put(deviceName, o);
			return o;
		}
	}
	
	private UartDevice(String deviceName) {
		// A null or empty name falls back to DEVICE_NAME.
		this.deviceName = TextUtils.isEmpty(deviceName) ? DEVICE_NAME : deviceName;
		this.serialPort = new SerialPort(this.deviceName);
		this.dockPort = WifiDocker.getInstance().getDockPort(this.deviceName);
		// Instance field initializers run before the constructor body, so wiredChannel and
		// wirelessChannel already exist when init reads them.
		init(Channel.WIRED);
	}
	
	public void init(Channel channel) {
		Precondition.checkNotNull(channel);
		// Switching on a null enum would throw, which is why the null check comes first. The
		// default branch keeps wired as the fallback for any other constant.
		switch (channel) {
		case WIRELESS:
			this.ioChannel = this.wirelessChannel;
			break;
		case WIRED:
			this.ioChannel = this.wiredChannel;
			break;
		default:
			this.ioChannel = this.wiredChannel;
			break;
		}
	}
	
	public int open(BaudRate rate, Parity parity, DataBit dataBit) {
		Precondition.checkNotNull(rate);
		Precondition.checkNotNull(parity);
		Precondition.checkNotNull(dataBit);
		// Passes the enum codes, not the raw rate, parity or bit count.
		return this.ioChannel.open(rate.value, parity.value, dataBit.value);
	}
	
	public int close() {
		return this.ioChannel.close();
	}
	
	public int read(byte[] dst, int maxWaitTime) {
		Precondition.checkNotNull(dst);
		Precondition.checkArgument(maxWaitTime >= 0);
		return this.ioChannel.read(dst, maxWaitTime);
	}
	
	public int read(byte[] dst, int offset, int length, int maxWaitTime) {
		Precondition.checkNotNull(dst);
		// Only non-negativity is checked here; bounds against dst are left to the backend.
		Precondition.checkArgument(offset >= 0 && length >= 0);
		Precondition.checkArgument(maxWaitTime >= 0);
		return this.ioChannel.read(dst, offset, length, maxWaitTime);
	}
	
	public int write(byte[] src, int length) {
		Precondition.checkNotNull(src);
		Precondition.checkArgument(length >= 0);
		return this.ioChannel.write(src, length);
	}
	
	public boolean isRxEmpty() {
		return this.ioChannel.isRxEmpty();
	}
	
	// =========================================================================
	
	private interface IOChannel {
		int open(int rate, int parity, int dataBit);
		int close();
		int read(byte[] dst, int maxWaitTime);
		int read(byte[] dst, int offset, int length, int maxWaitTime);
		int write(byte[] src, int length);
		boolean isRxEmpty();
	}
	
	private IOChannel ioChannel;
	
	private IOChannel wiredChannel = new IOChannel() {
		@Override
		public int open(int rate, int parity, int dataBit) {
			// If opening the port fails, its code is returned and the line parameters are never
			// set.
			int ret = serialPort.open();
			if (ret != ERROR_NONE) {
				return ret;
			}
			return serialPort.init(rate, parity, dataBit);
		}
		@Override
		public int close() {
			return serialPort.close();
		}
		@Override
		public int read(byte[] dst, int maxWaitTime) {
			return serialPort.read(dst, maxWaitTime);
		}
		@Override
		public int read(byte[] dst, int offset, int length, int maxWaitTime) {
			return serialPort.read(dst, offset, length, maxWaitTime);
		}
		@Override
		public int write(byte[] src, int length) {
			return serialPort.write(src, length);
		}
		@Override
		public boolean isRxEmpty() {
			return serialPort.isBufferEmpty(true);
		}
	};
	
	private IOChannel wirelessChannel = new IOChannel() {
		@Override
		public int open(int rate, int parity, int dataBit) {
			return dockPort.open(rate, parity, dataBit);
		}
		@Override
		public int close() {
			return dockPort.close();
		}
		@Override
		public int read(byte[] dst, int maxWaitTime) {
			// Requests dst.length bytes into a temporary buffer. Any non-zero dock status gives
			// -1. Otherwise min(received, dst.length) bytes are copied to the start of dst. For
			// example, a 10-byte dst with 4 bytes received copies 4 and returns 4, and a null
			// payload returns 0.
			int bytesToRead = dst.length;
			BytesBuffer tmp = new BytesBuffer();
			if (dockPort.read(bytesToRead, tmp, maxWaitTime) != 0) {
				return -1;
			}

			byte[] recv = tmp.getData();
			int bytesRead = recv != null ? recv.length : 0;
			int actual = Math.min(bytesRead, dst.length);
			if (recv != null) {
				System.arraycopy(recv, 0, dst, 0, actual);
			}
			return actual;
		}
		@Override
		public int read(byte[] dst, int offset, int length, int maxWaitTime) {
			BytesBuffer tmp = new BytesBuffer();
			// Same as the other read, but copies to dst at offset and caps at length. For example,
			// length 8 with 12 bytes received copies 8 bytes starting at offset.
			if (dockPort.read(length, tmp, maxWaitTime) != 0) {
				return -1;
			}

			byte[] recv = tmp.getData();
			int bytesRead = recv != null ? recv.length : 0;
			int actual = Math.min(bytesRead, length);
			if (recv != null) {
				System.arraycopy(recv, 0, dst, offset, actual);
			}
			return actual;
		}
		@Override
		public int write(byte[] src, int length) {
			// A zero dock status becomes the array length, and any other status becomes -1.
			return dockPort.write(src, length) == 0 ? src.length : -1;
		}
		@Override
		public boolean isRxEmpty() {
			return dockPort.isBufferEmpty();
		}
	};
}
