package com.landicorp.android.eptapi.device;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.landicorp.android.eptapi.utils.IntegerBuffer;
import com.landicorp.android.eptapi.utils.Precondition;

import java.util.HashMap;
import java.util.Map;

/**
 * USB虚拟串口
 */
public class UsbCdcDevice {
	/**
	 * One instance per package name, guarded by synchronized blocks on this map.
	 */
	private static final Map<String, UsbCdcDevice> INSTANCES;
	/**
	 * 操作成功
	 */
	public static final int ERROR_NONE = 0;
	/**
	 * 操作失败
	 */
	public static final int ERROR_FAIL = 1;
	/**
	 * 参数不正确
	 */
	public static final int ERROR_PARAM = 139;
	/**
	 * 句柄错误
	 */
	public static final int ERROR_HANDLE = 140;
	/**
	 * 设备被禁用
	 */
	public static final int ERROR_DEVICE = 141;
	/**
	 * 操作超时
	 */
	public static final int ERROR_TIMEOUT = 138;

	static {
		INSTANCES = new HashMap<String, UsbCdcDevice>();
	}

	/**
	 * 获取默认应用的USB虚拟串口对象
	 * 
	 * @return 对象
	 */
	public static UsbCdcDevice getInstance() {
		return getInstance(MasterController.getInstance().getDefaultAppName());
	}

	/**
	 * 获取指定应用的USB虚拟串口设备对象
	 * 
	 * @param packageName
	 *            应用包名
	 * @return 对象
	 */
	public static UsbCdcDevice getInstance(String packageName) {
		Precondition.checkNotEmpty(packageName);
		synchronized (INSTANCES) {
			if (INSTANCES.containsKey(packageName)) {
				return INSTANCES.get(packageName);
			}
			UsbCdcDevice o = new UsbCdcDevice(packageName);
			INSTANCES.put(packageName, o);
			return o;
		}
	}
	
	/**
	 * No call site appears in this class.
	 */
	private static void removeInstance(String packageName) {
		synchronized (INSTANCES) {
			if (INSTANCES.containsKey(packageName)) {
				INSTANCES.remove(packageName);
			}
		}
	}

	private String packageName;

	private MasterController mMCtl = MasterController.getInstance();

	private UsbCdcDevice(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Unlike Fiscal, no device name is written and an empty reply is not checked before readInt.
	 */
	private abstract class RemoteInvoker {
		public final int invoke(int cmd) {
			int result;
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				onRequest(data);
				mMCtl.request(packageName, cmd, data, reply);
				// The status int precedes any payload that onResponse reads.
				result = reply.readInt();
				onResponse(reply);
			} catch (RequestException e) {
				e.printStackTrace();
				result = ERROR_FAIL;
			} finally {
				data.recycle();
				reply.recycle();
			}
			return result;
		}

		protected void onRequest(Parcel data) {
		}

		protected void onResponse(Parcel reply) {
		}
	}

	/**
	 * USB虚拟串口打开函数
	 * 
	 * @param openMode
	 *            打开模式
	 * @return 执行状态
	 * @see #ERROR_NONE 执行成功 <br>
	 * @see #ERROR_FAIL 执行有误
	 * @see #ERROR_HANDLE 句柄错误
	 * @see #ERROR_DEVICE 设备被禁用
	 */
	public int open(final int openMode) {
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeInt(openMode);
			}
		}.invoke(5643);
	}

	/**
	 * USB虚拟串口关闭函数
	 * 
	 * @return 执行状态
	 * @see #ERROR_NONE 执行成功 <br>
	 * @see #ERROR_FAIL 执行有误
	 * @see #ERROR_HANDLE 句柄错误
	 * @see #ERROR_DEVICE 设备被禁用
	 */
	public int close() {
		return new RemoteInvoker() {
		}.invoke(5644);
	}

	/**
	 * USB虚拟串口写函数
	 * 
	 * @param buffer
	 *            发送的数据
	 * @param actLen
	 *            实际发送长度
	 * @param timeoutMs
	 *            超时时间（单位：ms）
	 * @return 执行状态
	 * @see #ERROR_NONE 执行完成 <br>
	 * @see #ERROR_FAIL 执行失败
	 * @see #ERROR_HANDLE 句柄错误
	 * @see #ERROR_TIMEOUT 超时
	 * @see #ERROR_DEVICE 设备被禁用
	 */
	public int write(final byte[] buffer, final IntegerBuffer actLen,
			final int timeoutMs) {
		Precondition.checkNotNull(buffer);
		Precondition.checkNotNull(actLen);
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeByteArray(buffer);
				// The timeout follows the data in the request and is not range checked here,
				// unlike read.
				data.writeInt(timeoutMs);
			}

			@Override
			protected void onResponse(Parcel reply) {
				if (actLen != null) {
					actLen.setData(reply.readInt());
				}
			}
		}.invoke(5645);
	}

	/**
	 * USB虚拟串口读函数
	 * 
	 * @param expectedLen
	 *            期望接收数据长度
	 * @param buffer
	 *            接收的数据(返回长度可能<或>期望值)
	 * @param timeoutMs
	 *            超时时间（单位：ms,不能<0）
	 * @return 执行状态
	 * @see #ERROR_NONE 执行完成 <br>
	 * @see #ERROR_FAIL 执行失败
	 * @see #ERROR_HANDLE 句柄错误
	 * @see #ERROR_TIMEOUT 超时
	 * @see #ERROR_DEVICE 设备被禁用
	 */
	public int read(final int expectedLen, final BytesBuffer buffer,
			final int timeoutMs) {
		Precondition.checkNotNull(buffer);
		// A negative timeout is rejected before any request is sent.
		Precondition.checkArgument(timeoutMs >= 0);
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeInt(expectedLen);
				data.writeInt(timeoutMs);
			}

			@Override
			protected void onResponse(Parcel reply) {
				if (buffer != null) {
					// Length may be shorter or longer than expectedLen.
					buffer.setData(reply.createByteArray());
				}
			}
		}.invoke(5646);
	}

	/**
	 * 清空USB虚拟串口接收缓冲区
	 * 
	 * @return 执行状态
	 * @see #ERROR_NONE 执行完成 <br>
	 * @see #ERROR_FAIL 执行失败
	 * @see #ERROR_HANDLE 句柄错误
	 * @see #ERROR_DEVICE 设备被禁用
	 */
	public int clearRx() {
		return new RemoteInvoker() {
		}.invoke(5647);
	}

	/**
	 * 查询接收缓冲区是否为空
	 * 
	 * @param status
	 *            接收缓冲区状态
	 * @return 执行状态
	 * @see #ERROR_NONE 执行完成 <br>
	 * @see #ERROR_FAIL 执行失败
	 * @see #ERROR_HANDLE 句柄错误
	 * @see #ERROR_DEVICE 设备被禁用
	 */
	public int ifRxEmpty(final IntegerBuffer status) {
		Precondition.checkNotNull(status);
		return new RemoteInvoker() {
			@Override
			protected void onResponse(Parcel reply) {
				if (status != null) {
					// A nonzero status is read here without interpretation; its meaning comes from
					// the service.
					status.setData(reply.readInt());
				}
			}
		}.invoke(5648);
	}

}
