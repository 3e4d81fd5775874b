/*
 * Controls a flashlight by sending commands through MasterController under a package name, with
 * one cached instance per package. Each operation obtains a request and a reply Parcel, writes a
 * single int, sends the request, and returns the first int of the reply as the status. Both
 * parcels are recycled in finally on every path. open and close share command 5377 and differ only
 * in the status value written (1 or 2). setBrightness uses command 5378 with the level as its
 * argument.
 */
package com.landicorp.android.eptapi.device;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.utils.Precondition;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 手电筒
 * 
 */
public class FlashLight {
	/**
	 * 操作成功
	 */
	public static final int ERROR_NONE = 0;
	/**
	 * 操作有误
	 */
	public static final int ERROR_ERROR = 1;
	/**
	 * 参数不正确
	 */
	public static final int ERROR_PARAM = 139;
	/** 设备被禁用 */
	public static final int ERROR_DEVICE_DISABLE = 141;
	/**
	 * 状态:开启
	 */
	private static final int STATUS_OPEN_LIGHT = 1;
	/**
	 * 状态:关闭
	 */
	private static final int STATUS_CLOSE_LIGHT = 2;

	/**
	 * The map is keyed by package name. Doing check-then-put inside the synchronized block makes
	 * creation atomic, so concurrent callers for one package get the same object.
	 */
	private static Map<String, FlashLight> INSTANCES = new ConcurrentHashMap<String, FlashLight>();

	public static FlashLight getInstance() {
		// Uses MasterController's default application name as the key.
		return getInstance(MasterController.getInstance().getDefaultAppName());
	}

	public static FlashLight getInstance(String packageName) {
		Precondition.checkNotEmpty(packageName);
		synchronized (INSTANCES) {
			if (INSTANCES.containsKey(packageName)) {
				return INSTANCES.get(packageName);
			} else {
				FlashLight instance = new FlashLight();
				// packageName is set before the instance is published in the map, so every cached
				// object carries its name.
				instance.packageName = packageName;
				INSTANCES.put(packageName, instance);
				return instance;
			}
		}
	}

	@SuppressWarnings("unused")
	private static void removeInstance(String packageName) {
		synchronized (INSTANCES) {
			INSTANCES.remove(packageName);
		}
	}

	private FlashLight() {

	}

	private String packageName;

	private MasterController mMctl = MasterController.getInstance();

	/**
	 * 打开手电筒
	 * 
	 * @return 执行状态
	 * @see #ERROR_NONE 执行成功 <br>
	 * @see #ERROR_ERROR 执行有误
	 * @see #ERROR_DEVICE_DISABLE 设备被禁用
	 */
	public int open() {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			int ret = ERROR_NONE;
			// The value 1 is what tells the service this 5377 request means on rather than off.
			data.writeInt(STATUS_OPEN_LIGHT);
			mMctl.request(packageName,
					5377, data, reply);
			// The service status is returned unchanged. Only a RequestException is mapped to
			// ERROR_ERROR.
			ret = reply.readInt();
			return ret;
		} catch (RequestException e) {
			e.printStackTrace();
			return ERROR_ERROR;
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	/**
	 * 关闭手电筒
	 * 
	 * @return 执行状态
	 * @see #ERROR_NONE 执行成功 <br>
	 * @see #ERROR_ERROR 执行有误
	 * @see #ERROR_DEVICE_DISABLE 设备被禁用
	 */
	public int close() {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			int ret = ERROR_NONE;
			// The value 2 marks this 5377 request as off.
			data.writeInt(STATUS_CLOSE_LIGHT);
			mMctl.request(packageName,
					5377, data, reply);
			ret = reply.readInt();
			return ret;
		} catch (RequestException e) {
			e.printStackTrace();
			return ERROR_ERROR;
		} finally {
			data.recycle();
			reply.recycle();
		}
	}

	/**
	 * 设置手电筒当前亮度
	 * 
	 * @param level
	 *            亮度
	 * @return 执行状态
	 * @see #ERROR_NONE 执行成功 <br>
	 * @see #ERROR_ERROR 执行有误
	 * @see #ERROR_DEVICE_DISABLE 设备被禁用
	 */
	public int setBrightness(int level) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			int ret = ERROR_NONE;
			// The level is not range-checked here; it is sent as given.
			data.writeInt(level);
			mMctl.request(packageName, 5378,
					data, reply);
			ret = reply.readInt();
			return ret;
		} catch (RequestException e) {
			e.printStackTrace();
			return ERROR_ERROR;
		} finally {
			data.recycle();
			reply.recycle();
		}
	}
}
