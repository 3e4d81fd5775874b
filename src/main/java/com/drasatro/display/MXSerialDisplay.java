/*
 * Base class for serial-port devices built on the RXTX library. A subclass passes a parameter map
 * to the constructor, then calls open(), which parses the timeout, line settings and read delay
 * from that map, opens the named port, turns on data-available notifications, applies the line
 * settings and keeps the port's input and output streams in protected fields. addEventListener and
 * writeData act on the opened port, and close() releases the streams and the port. getComNames is
 * static and can be called before any port is opened.
 */
package com.drasatro.display;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.RXTXPort;
import gnu.io.SerialPort;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.TooManyListenersException;

/**
 * 串口操作基类，所有串口设备的基类
 */
public class MXSerialDisplay extends Observable {
	
	// 串口参数名
	public static final String PARAMS_TIMEOUT = "timeout";
	/**
	 * Every value under these keys is read through toString() and then Integer.parseInt, except
	 * the port name, so a value may be stored as an Integer or as a numeric String.
	 */
	public static final String PARAMS_RATE = "rate";
	public static final String PARAMS_DATABITS = "data bits";
	public static final String PARAMS_PARITY = "parity";
	public static final String PARAMS_STOPBITS = "stop bits";
	public static final String PARAMS_PORT = "port name";
	public static final String PARAMS_DELAY = "delay read";

	// 串口
	private SerialPort serialPort;

	protected InputStream reader;
	protected OutputStream writer;

	/**
	 * Holds 200 until open() replaces it with the value under PARAMS_DELAY.
	 */
	protected int delayRead = 200;

	/**
	 * The caller's map is kept as given and is only read when open() runs.
	 */
	private HashMap<String, Object> serialParams;

	protected MXSerialDisplay(HashMap<String, Object> serialParams) {
		this.serialParams = serialParams;
	}

	/**
	 * 串口打开
	 */
	protected void open() throws NoSuchPortException, PortInUseException, IOException, UnsupportedCommOperationException {
		// All numeric settings are parsed before the port is opened. A missing key makes
		// toString() throw a NullPointerException, and a non-numeric value throws
		// NumberFormatException.
		int timeout = Integer.parseInt(serialParams.get(PARAMS_TIMEOUT).toString()); 
		int rate = Integer.parseInt(serialParams.get(PARAMS_RATE).toString());
		int dataBits = Integer.parseInt(serialParams.get(PARAMS_DATABITS).toString());
		int stopBits = Integer.parseInt(serialParams.get(PARAMS_STOPBITS).toString());
		int parity = Integer.parseInt(serialParams.get(PARAMS_PARITY).toString());
		delayRead = Integer.parseInt(serialParams.get(PARAMS_DELAY).toString());
		
		String portName = serialParams.get(PARAMS_PORT).toString();
		
		// 打开
		CommPortIdentifier serialPortId = CommPortIdentifier.getPortIdentifier(portName);
		// The timeout is how many milliseconds open() waits for the port. If another owner still
		// holds the port after that, PortInUseException is thrown.
		serialPort = (SerialPort) serialPortId.open("SerialReader", timeout);

		// 判断是否是COM
		if (serialPort instanceof RXTXPort) {
			// 有数据监听触发SerialEvent事件
			serialPort.notifyOnDataAvailable(true);
		} else
			throw new IOException(portName + " is not a CommPort port!");

		// 设置串口参数
		serialPort.setSerialPortParams(rate, dataBits, stopBits, parity);

		// 读写流
		reader = serialPort.getInputStream();
		// Subclasses read and write through these fields, so they are only usable after open()
		// returns.
		writer = serialPort.getOutputStream();
	}

	
	/**
	 * The writer is flushed before closing so queued bytes go out. The fields are nulled even when
	 * an IOException occurs.
	 */
	public void close() {
		try {
			if (writer != null) {
				try {
					writer.flush();
				} finally {
					writer.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The reader is closed in its own try block so that a failure on the writer does not stop
		// the reader or the port from being released.
		try {
			if (reader != null)
				reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (serialPort != null) {
				// The event listener is removed before the port is closed.
				serialPort.removeEventListener();
				serialPort.close();
			}
			writer = null;
			reader = null;
			serialPort = null;
		}
	}

	/**
	 * Call this only after open(). If a listener is already registered, RXTX throws
	 * TooManyListenersException, which is printed here rather than passed to the caller.
	 */
	public void addEventListener(SerialPortEventListener spel) {
		try {
			serialPort.addEventListener(spel);
		} catch (TooManyListenersException e) {
			System.out.println("串口监听者过多!");
			e.printStackTrace();
		}
	}

	/**
	 * Write errors are printed and not rethrown, so the caller cannot tell that a write failed.
	 */
	public void writeData(byte[] data) {
		try {
			writer.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static final List<String> getComNames() {
		
		List<String> list = new ArrayList<>();
		CommPortIdentifier cpi = null;
		
		// 枚举所有串口
		Enumeration<?> pids = CommPortIdentifier.getPortIdentifiers();
		while (pids.hasMoreElements()) {
			cpi = (CommPortIdentifier) pids.nextElement();
			String name = cpi.getName(); 
			// The match is case-sensitive, so port names without a leading "COM" are left out. The
			// result is an empty list when no port matches.
			if (name.startsWith("COM")) {
				list.add(name);
			}
		}
		
		return list;
	}
	

}
