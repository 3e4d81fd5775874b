/*
 * Drives an Ethernet port on a dock through the remote service. open and close are synchronous
 * Interactor calls that send the GBK-encoded port name. setEthernetInfo and getEthernetInfo are
 * asynchronous: each binds its listener to this device, saves it in ServiceVariable under the
 * package name, installs it on the MasterController and sends request 5120, and the result arrives
 * in the listener's onListened. The saved ids in mOnSetListenerId and mOnGetListenerId let a
 * second request of the same kind be refused while one is still pending. Those ids are also how
 * close and the listeners remove and uninstall the pending listeners.
 */
package com.landicorp.android.eptapi.dock;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.listener.RemoteListener;
import com.landicorp.android.eptapi.log.Logger;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.service.ServiceVariable;
import com.landicorp.android.eptapi.utils.Precondition;
import com.landicorp.android.eptapi.utils.StringUtil;

public class DockEthernet
{
    static final Logger logger = Logger.getLogger(DockEthernet.class);

    /**
     * 无错误
     */
    public static final int ERROR_NONE = 0;
    /**
     * 失败
     */
    public static final int ERROR_FAIL = 1;
    /**
     * 设备已在使用
     */
    public static final int ERROR_DEVICE_USED = 0x89;
    /**
     * 超时
     */
    public static final int ERROR_TIMEOUT = 0x8a;
    /**
     * 参数错误
     */
    public static final int ERROR_PARAM = 0x8b;
    /**
     * 设备被禁止
     */
    public static final int ERROR_DEVICE_DISABLE = 0x8d;

    /**
     * 通讯错误
     */
    public static final int ERROR_COMM = 0xc1;
    /**
	 * 服务器未启动
	 */
	public static final int ERROR_SERVER_NOT_EXIST = 165;

	/**
	 * 工作状态错误
	 */
	public static final int ERROR_STATUS_ERROR = 167;

	
    /**
     * Id returned by ServiceVariable.saveListener for the pending set request; it is looked up to
     * refuse overlapping calls and removed by stopSetInfoLocal.
     */
    private int mOnSetListenerId;
    private int mOnGetListenerId;

    private MasterController mMCtl = MasterController.getInstance();

    private String packageName;
    private String dockerName;
    private String portName;

    DockEthernet(String mPackageName, String mDockerName, String mPortName)
    {
        packageName = mPackageName;
        dockerName = mDockerName;
        portName = mPortName;
    }


    /**
     * 打开端口
     *
     * @return 错误码
     */
    public int open()
    {
        // The code from interact is returned unchanged.
        return new Interactor(packageName, dockerName) {
            @Override
            protected void onRequest(Parcel data) {
                data.writeByteArray(StringUtil.getGBK(portName));//设备名
            }
        }.interact(Docker.DOCKER_ETH_OPEN);
    }

    /**
     * 关闭端口
     *
     * @return 错误码
     */
    public int close()
    {
        // Pending set and get listeners are removed and uninstalled before the close request is
        // sent.
        stopLocal();

        return new Interactor(packageName, dockerName) {
            @Override
            protected void onRequest(Parcel data) {
                data.writeByteArray(StringUtil.getGBK(portName));//设备名
            }
        }.interact(Docker.DOCKER_ETH_CLOSE);
    }

    /**
     * 设置网络信息
     *
     * @param respListener 异步响应函数
     */
    public void setEthernetInfo(EthernetInfo ethernetInfo, final SetEthernetInfoListener respListener)
    {
        Precondition.checkNotNull(ethernetInfo);
        Precondition.checkNotNull(respListener);
        // 如果再次在未停止的情况下被同一服务监听
        if (ServiceVariable.getListener(packageName, mOnSetListenerId) != null) {
            // An overlapping call is reported to the new listener through onError(ERROR_FAIL)
            // instead of being thrown; the earlier listener stays registered.
            logger.error("### setEthernetInfo has not finished! ###");
            respListener.onError(ERROR_FAIL);
            return;
        }
        // Locks the listener so the check and the binding happen together. A listener already
        // started for a different DockEthernet raises IllegalArgumentException, while reuse on
        // this same device is allowed.
        synchronized (respListener) {
            if (respListener.isStarted() && respListener.getDevice() != this) {
                throw new IllegalArgumentException(
                        "one listener cannot be used to listen two devices!");
            }
            respListener.setDevice(this);
            respListener.setStarted(true);
            respListener.setPackageName(packageName);
        }
        // The id is saved before the request, so the reply's stopLocal can find and remove it.
        mOnSetListenerId = ServiceVariable.saveListener(packageName, respListener);

        Parcel request = Parcel.obtain();
        try {
            // Request layout: the inner dock command, the dock name, the port name, then the
            // encoded EthernetInfo bytes; the outer request code 5120 is the same for both
            // asynchronous calls.
            request.writeInt(Docker.DOCKER_ETH_SET_NETWORK_INFO);
            request.writeByteArray(StringUtil.getGBK(dockerName)); // 扩展坞名+端口名
            request.writeByteArray(StringUtil.getGBK(portName));
            request.writeByteArray(ethernetInfo.toBinary());
            // Installed before the request is sent, so the listener is already in place when the
            // reply is delivered.
            mMCtl.installListener(packageName, respListener);
            mMCtl.request(packageName, 5120, request, respListener);
        } catch (RequestException e) {
            e.printStackTrace();
            // On failure the listener is removed, so later set calls are accepted again.
            respListener.stopLocal();
            respListener.onError(ERROR_FAIL);
        } finally {
            request.recycle();
        }
    }

    /**
     * 读取网络信息
     *
     * @param respListener 异步响应函数
     */
    public void getEthernetInfo(final GetEthernetInfoListener respListener)
    {
        Precondition.checkNotNull(respListener);
        // Same overlap guard as setEthernetInfo, keyed on the get id.
        if (ServiceVariable.getListener(packageName, mOnGetListenerId) != null) {
            logger.error("### getEthernetInfo has not finished! ###");
            respListener.onError(ERROR_FAIL);
            return;
        }
        synchronized (respListener) {
            if (respListener.isStarted() && respListener.getDevice() != this) {
                throw new IllegalArgumentException(
                        "one listener cannot be used to listen two devices!");
            }
            respListener.setDevice(this);
            respListener.setStarted(true);
            respListener.setPackageName(packageName);
        }
        // Saved before sending, so the reply's stopLocal removes this id.
        mOnGetListenerId = ServiceVariable.saveListener(packageName, respListener);

        Parcel request = Parcel.obtain();
        try {
            // Same layout as the set request, but with nothing after the port name.
            request.writeInt(Docker.DOCKER_ETH_GET_NETWORK_INFO);
            request.writeByteArray(StringUtil.getGBK(dockerName)); // 扩展坞名+端口名
            request.writeByteArray(StringUtil.getGBK(portName));
            mMCtl.installListener(packageName, respListener);
            mMCtl.request(packageName, 5120, request, respListener);
        } catch (RequestException e) {
            e.printStackTrace();
            // Clears the saved id, so a later get call is accepted.
            respListener.stopLocal();
            respListener.onError(ERROR_FAIL);
        } finally {
            request.recycle();
        }
    }

    /**
     * Uninstalls only when removeListener returns an id, so a call with nothing stored sends
     * nothing to the controller.
     */
    private void stopSetInfoLocal()
    {
        Integer id = ServiceVariable.removeListener(packageName, mOnSetListenerId);
        if (id != null) {
            mMCtl.uninstallListener(packageName, id);
        }
    }

    private void stopGetInfoLocal()
    {
        Integer id = ServiceVariable.removeListener(packageName, mOnGetListenerId);
        if (id != null) {
            mMCtl.uninstallListener(packageName, id);
        }
    }

    private void stopLocal()
    {
        stopSetInfoLocal();
        stopGetInfoLocal();
    }

    /**
     * Callback for setEthernetInfo; event id 0xb01 separates its replies from those of the get
     * listener (0xb02).
     */
    public static abstract class SetEthernetInfoListener extends RemoteListener
    {
        static final int ID = 0xb01;

        private DockEthernet device;
        private boolean isStarted;

        /**
         * 正常响应
         */
        public abstract void onSuccess();

        /**
         * 反馈
         *
         * @param errorCode 错误码
         */
        public abstract void onError(int errorCode);

        @Override
        protected final void onListened(Parcel data)
        {
            // Unbinding runs before the user callback, so onSuccess or onError may start a new set
            // request.
            stopLocal();
            // An empty reply parcel is reported as ERROR_FAIL.
            if (data.dataAvail() == 0) {
                logger.error("# SetEthernetInfoListener | onListened | reply data error!");
                onError(ERROR_FAIL);
                return;
            }

            // Status 0 means success; any other value goes to onError as is, for example 0x8a for
            // ERROR_TIMEOUT.
            int ret_code = data.readInt();
            if (ret_code == 0) {
                onSuccess();
            } else {
                onError(ret_code);
            }

        }

        @Override
        public void onCrash()
        {
	        // A service crash reaches the caller as ERROR_FAIL.
	        onError(ERROR_FAIL);
        }
        
        @Override
        public final int getEventId()
        {
            return ID;
        }

        public void setStarted(boolean isStarted)
        {
            this.isStarted = isStarted;
        }

        public boolean isStarted()
        {
            return isStarted;
        }

        void setDevice(DockEthernet device)
        {
            this.device = device;
        }

        DockEthernet getDevice()
        {
            return device;
        }

        /**
         * device is set when the request starts, and here it removes this listener's saved id.
         */
        private void stopLocal()
        {
            synchronized (this) {
                setStarted(false);
            }
            device.stopSetInfoLocal();
        }

        
        /**
         * 底层服务死亡回调
         */
	@Override
	public void onDetached() {
		// Clears only the started flag, so the listener can be bound again.
		synchronized (this) {
			setStarted(false);
		}
	}
                

    }

    /**
     * Callback for getEthernetInfo; on success it receives the decoded EthernetInfo.
     */
    public static abstract class GetEthernetInfoListener extends RemoteListener
    {
        static final int ID = 0xb02;
        
        private DockEthernet device;
        private boolean isStarted;

        public abstract void onSuccess(EthernetInfo ethernetInfo);

        /**
         * 反馈
         *
         * @param errorCode 错误码
         */
        public abstract void onError(int errorCode);

        @Override
        protected final void onListened(Parcel data)
        {
            // Unbinding runs first, so the callbacks may issue another get request.
            stopLocal();

            if (data.dataAvail() == 0) {
                logger.error("# GetEthernetInfoListener | onListened | reply data error!");
                onError(ERROR_FAIL);
                return;
            }
            int ret_code = data.readInt();
            if (ret_code == 0) {
                // After the status, the reply holds the encoded info; if that array is null,
                // onSuccess gets a freshly constructed EthernetInfo that was never filled.
                byte[] dst = data.createByteArray();//dst
                EthernetInfo mEthernetInfo = new EthernetInfo();

                if (null != dst) {
                    mEthernetInfo.fromBinary(dst);
                }
                onSuccess(mEthernetInfo);
            } else {
                onError(ret_code);
            }
        }

        @Override
        public void onCrash()
        {
           onError(ERROR_FAIL);
        }

        @Override
        public final int getEventId()
        {
            return ID;
        }

        public void setStarted(boolean isStarted)
        {
            this.isStarted = isStarted;
        }

        public boolean isStarted()
        {
            return isStarted;
        }

        void setDevice(DockEthernet device)
        {
            this.device = device;
        }

        DockEthernet getDevice()
        {
            return device;
        }

        private void stopLocal()
        {
            synchronized (this) {
                setStarted(false);
            }
            // Removes the get id saved by getEthernetInfo.
            device.stopGetInfoLocal();
        }

        /**
         * 底层服务死亡回调
         */
	@Override
	public void onDetached() {
		synchronized (this) {
			setStarted(false);
		}
	}
        
    }
}
