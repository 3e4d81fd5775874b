package com.landicorp.android.eptapi.device;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.log.Logger;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.landicorp.android.eptapi.utils.DeviceKeys;
import com.landicorp.android.eptapi.utils.IntegerBuffer;
import com.landicorp.android.eptapi.utils.Precondition;
import com.landicorp.android.eptapi.utils.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 税控接口
 * 
 */
public class Fiscal {
	/** 默认设备名称 */
	private static final String DEFAULT_DEVICE_NAME = "fiscal";
	/** 操作成功*/
	public static final int ERROR_NONE = 0;
	/** 操作失败 */
	public static final int ERROR_FAIL = 1;
	/** 内存溢出 */
	public static final int ERROR_MEMORY_OUT = 12;
	/** 未授权的访问 */
	public static final int ERROR_NOTPERMIT = 134;
	/** 参数错误*/
	public static final int ERROR_ERRPARAM = 139;
	/** 操作有误 */
	public static final int ERROR_ERRHANDLE = 140;
	/** 设备被禁用 */
	public static final int ERROR_DEVICE_DISABLE = 141;
	/** 连接设备失败*/
	public static final int ERROR_CONNECT_FAILED = 107;
	/** 连接超时*/
	public static final int ERROR_CONNECT_TIMEOUT = 110;
	/** 电源开启失败*/
	public static final int ERROR_POWER_FAILED = 144;
	/** 无电源*/
	public static final int ERROR_NO_POWER = 145;
	/** 日志*/
	static final Logger logger = Logger.getLogger(Fiscal.class);
	
	/**
	 * Uses the default app name and the "fiscal" device name.
	 */
	public static Fiscal getInstance() {
		return getInstance(MasterController.getInstance().getDefaultAppName());
	}
	
	/**
	 * Shared request/reply wrapper; the device name is always written first, so onRequest fields
	 * follow it in the parcel.
	 */
	private abstract class RemoteInvoker {
		public final int invoke(int cmd) {
			int result = ERROR_NONE;
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				// 写入设备名
				data.writeByteArray(StringUtil.getGBK(deviceName));
				onRequest(data);
				mMCtl.request(packageName, cmd, data, reply);
				// An empty reply counts as failure and onResponse is skipped, so output buffers
				// stay untouched.
				if (reply.dataAvail() == 0) {
					logger.error("RemoteInvoker | reply data error!");
					result = ERROR_FAIL;
				} else {
					// The status int is read before onResponse, which reads any payload after it.
					result = reply.readInt();
					onResponse(reply);
				}
			} catch (RequestException e) {
				e.printStackTrace();
				result = ERROR_FAIL;
			} finally {
				// Both parcels are recycled on every path, including after a RequestException.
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

	// Instance Keeper

	public static Fiscal getInstance(String packageName) {
		return getInstance(packageName, DEFAULT_DEVICE_NAME);
	}

	/**
	 * One instance per package and device pair; a repeat call returns the cached object, so
	 * settings are shared.
	 */
	public static Fiscal getInstance(String packageName, String deviceName) {
		Precondition.checkNotEmpty(packageName);
		Precondition.checkNotEmpty(deviceName);
		synchronized (sInstances) {
			String key = DeviceKeys.createKey(packageName, deviceName);
			if (sInstances.containsKey(key)) {
				return sInstances.get(key);
			} else {
				Fiscal instance = new Fiscal(deviceName);
				// packageName is set after construction, so the instance must be stored only once
				// this is done.
				instance.packageName = packageName;
				sInstances.put(key, instance);
				return instance;
			}
		}
	}

	@SuppressWarnings("unused")
	private static void removeInstance(String packageName) {
		synchronized (sInstances) {
			// Removing while iterating is allowed because the map is a ConcurrentHashMap.
			for (String key : sInstances.keySet()) {
				if (DeviceKeys.matchPackageName(key, packageName)) {
					sInstances.remove(key);
				}
			}
		}
	}

	private static Map<String, Fiscal> sInstances = new ConcurrentHashMap<String, Fiscal>();
	// Instance

	private Fiscal() {
		this(DEFAULT_DEVICE_NAME);
	}

	private Fiscal(String deviceName) {
		super();
		this.deviceName = deviceName;
	}

	private String packageName;
	private String deviceName = DEFAULT_DEVICE_NAME;
	private MasterController mMCtl = MasterController.getInstance();

	
	/**
	 * 打开设备
	 * @param mode 打开模式
	 * @return 错误码
	 * @see #ERROR_NONE 成功
	 * @see #ERROR_FAIL 失败
	 * @see #ERROR_ERRHANDLE 操作有误
	 */
	public int openDevice(final int mode) {
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeInt(mode);
			}
		}.invoke(4609);
	}
	/**
	 * 关闭设备 
	 * @return 错误码
	 * @see #ERROR_NONE 成功
	 */
	public int closeDevice() {
		return new RemoteInvoker() {
		}.invoke(4610);
	}
	/**
	 * 读取税控设备的数据
	 * @param readSize 要读取的数据长度
	 * @param readBuffer 读取的数据返回空间
	 * @return 错误码
	 * @see #ERROR_NONE 成功
	 */
	public int readData(final int readSize, final BytesBuffer readBuffer) {
		Precondition.checkNotNull(readBuffer);
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeInt(readSize);
			}

			@Override
			protected void onResponse(Parcel reply) {
				// The buffer is replaced with whatever the reply holds, which may differ from
				// readSize.
				readBuffer.setData(reply.createByteArray());
			}
		}.invoke(4611);
	}
	/**
	 * 向税控设备写数据
	 * @param writeBuffer 要写入的数据内容
	 * @return 错误码
	 * @see #ERROR_NONE 成功
	 */
	public int writeData(final byte[] writeBuffer) {
		Precondition.checkNotNull(writeBuffer);
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeByteArray(writeBuffer);
			}
		}.invoke(4612);
	}
	/**
	 * 写入税控设备后，并且获取其返回的数据
	 * @param writeBuffer 要写的数据
	 * @param readSize 要读取的数据长度
	 * @param readBuffer 要读取的数据返回空间
	 * @return 错误码
	 * @see #ERROR_NONE 成功
	 */
	public int writeRead(final byte[] writeBuffer, final int readSize,
			final BytesBuffer readBuffer) {
		Precondition.checkNotNull(writeBuffer);
		Precondition.checkNotNull(readBuffer);
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeByteArray(writeBuffer);
				data.writeInt(readSize);
			}

			@Override
			protected void onResponse(Parcel reply) {
				readBuffer.setData(reply.createByteArray());
			}
		}.invoke(4613);
	}
	/**
	 * 开启电源
	 * @return 错误码
	 * @see #ERROR_NONE 成功
	 * @see #ERROR_FAIL 失败
	 * @see #ERROR_POWER_FAILED 开启电源有误
	 * @see #ERROR_CONNECT_FAILED  连接设备失败
	 * @see #ERROR_CONNECT_TIMEOUT 连接设备超时
	 */
	public int powerOn() {
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				// powerOn and powerOff share command 4616; this int, 1 for on and 0 for off,
				// selects which.
				data.writeInt(1);
			}
		}.invoke(4616);
	}
	/**
	 * 关闭电源
	 * @return 错误码
	 * @see #ERROR_NONE 成功
	 * @see #ERROR_FAIL 失败
	 * @see #ERROR_POWER_FAILED 开启电源有误
	 * @see #ERROR_CONNECT_FAILED  连接设备失败
	 * @see #ERROR_CONNECT_TIMEOUT 连接设备超时
	 */
	public int powerOff() {
		return new RemoteInvoker() {
			@Override
			protected void onRequest(Parcel data) {
				data.writeInt(0);
			}
		}.invoke(4616);
	}
	/**
	 * 获取电源状态
	 * @param powerState 返回电源状态
	 * @return 执行状态(@see #ERROR_NONE 等 ERROR_*)
	 */
	public int getPowerState(final IntegerBuffer powerState) {
		return new RemoteInvoker() {
			@Override
			protected void onResponse(Parcel reply) {
				// A null powerState is allowed; the state is then not read.
				if(powerState != null){
					powerState.setData(reply.readInt());
				}			
			}
		}.invoke(4617);
	}

}
