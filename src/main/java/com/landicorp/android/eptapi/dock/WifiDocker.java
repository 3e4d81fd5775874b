/*
 * Gives each app one Wi-Fi dock object and sends it commands through the master controller. Adding
 * a network and opening the pair screen go through Interactor, while pairing runs asynchronously.
 * pair saves an OnPairResultListener in ServiceVariable, keeps its id, installs it and sends a
 * request. The reply reaches the listener's onListened, which first unregisters itself through the
 * docker's stopLocal and then reports success or an error code. Serial and Ethernet port objects
 * are cached in static maps keyed by package, dock name and port name.
 */
package com.landicorp.android.eptapi.dock;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.listener.EventCode;
import com.landicorp.android.eptapi.listener.RemoteListener;
import com.landicorp.android.eptapi.log.Logger;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.service.ServiceVariable;
import com.landicorp.android.eptapi.utils.DeviceKeys;
import com.landicorp.android.eptapi.utils.Precondition;
import com.landicorp.android.eptapi.utils.StringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WifiDocker extends Docker
{
    private static final int DOCKER_ADD_NETWORK     = 0X04;
    private static final int DOCKER_CALL_PAIR_ACTIVITY  = 0X05;
    private static final int DOCKER_PAIR            = 0X03;
    private static final Logger logger              = Logger.getLogger(WifiDocker.class);
    /**
     * One docker per key built from the package name and the fixed id "WIFI". The map is static,
     * so every caller for the same package shares one instance and its pending pairing.
     */
    private static Map<String, WifiDocker> DOCKERS        = new ConcurrentHashMap<String, WifiDocker>();
    private static Map<String, DockPort>   SERIAL_PORTS   = new ConcurrentHashMap<String, DockPort>();
    private static Map<String, DockEthernet>   ETHERNET_PORTS   = new ConcurrentHashMap<String,DockEthernet>();

    /**
     * Holds the id that ServiceVariable.saveListener returned for the latest pair call. It stays
     * set after the pairing ends, so whether a pairing is pending is read from ServiceVariable,
     * not from this field.
     */
    private   int mOnPairListenerID;
    private MasterController mMCtrl = MasterController.getInstance();

    private WifiDocker(String packageName, String deviceId)
    {
        super(packageName, deviceId);
    }

    public static WifiDocker getInstance()
    {
        return getInstance(MasterController.getInstance().getDefaultAppName());
    }

    public static WifiDocker getInstance(String pkgName)
    {
        Precondition.checkNotEmpty(pkgName);
        // Locking the map makes the containsKey/put sequence atomic. ConcurrentHashMap alone would
        // let two threads each create an instance for the same key.
        synchronized (DOCKERS)
        {
            String key= DeviceKeys.createKey(pkgName, "WIFI");
            if (DOCKERS.containsKey(key))
            {
                return DOCKERS.get(key);
            }
            else
            {
                WifiDocker docker = new WifiDocker(pkgName, "WIFI");
                DOCKERS.put(key, docker);
                return docker;
            }
        }
    }

    public int addNetwork(final String ssid)
    {
        // Returns whatever interact yields for the add-network command. The override below
        // supplies the SSID as the request body.
        return new Interactor(packageName, dockerName)
        {
            @Override
            void onRequest(Parcel p)
            {
                // The SSID is sent as the byte array from StringUtil.getGBK, not as a Java string.
                p.writeByteArray(StringUtil.getGBK(ssid));
            }
        }.interact(DOCKER_ADD_NETWORK);
    }

    public int callPairActivity()
    {
        // The anonymous subclass overrides nothing, so this request carries only the command code
        // given to interact.
        return new Interactor(packageName, dockerName)
        {
        }.interact(DOCKER_CALL_PAIR_ACTIVITY);
    }


    public abstract static class OnPairResultListener extends RemoteListener
    {
        static final int ID = EventCode.EVENT_DOCKER_PAIR;
        private boolean     isStarted;
        private WifiDocker device;

        public void setStarted(boolean isStarted)
        {
            this.isStarted = isStarted;
        }

        public boolean isStarted()
        {
            return isStarted;
        }

        @Override
        protected final void onListened(Parcel data)
        {
            // Unregistering comes before the callbacks, so a new pair call made from onPaired or
            // onError does not see this pairing as still pending.
            stopLocal();
            // An empty reply counts as a failure with code 1. Otherwise the first int is the
            // result: 0 means paired, and any other value, say 3, is passed on as onError(3).
            if (data.dataAvail() != 0)
            {
                int result = data.readInt();
                if (result == 0)
                {
                    onPaired();
                    return;
                }
                else
                {
                    onError(result);
                    return;
                }
            }
            else
            {
                logger.error("# OnPairResultListener | onListened | reply data error!");
                onError(1);
                return;
            }
        }

        @Override
        public void onCrash()
        {
            // A remote crash is reported with the same code 1 as an empty reply, and unlike
            // onListened it does not unregister the listener.
            onError(1);
        }

        void setDevice(WifiDocker device)
        {
            this.device = device;
        }

        WifiDocker getDevice()
        {
            return device;
        }

        private void stopLocal()
        {
            // Reads the device that pair set. This relies on pair having run with this listener,
            // because the device is dereferenced below.
            final WifiDocker device = this.device;
            synchronized (this)
            {
                setStarted(false);
            }
            // The docker removes and uninstalls the saved listener under its own lock, the same
            // monitor that pair holds.
            device.stopLocal();
        }

        public abstract void onPaired();

        public abstract void onError(int code);

        @Override
        public void onDetached()
        {
            // Only clears the started flag. The listener stays saved in ServiceVariable.
            synchronized (this)
            {
                setStarted(false);
            }
        }

        @Override
        public final int getEventId()
        {
            return ID;
        }
    }


    public synchronized void pair(final OnPairResultListener listener)
    {
        Precondition.checkNotNull(listener);
        // A listener still saved under the last id means a pairing is pending. In that case the
        // new listener gets onError(1) at once and nothing is sent.
        if(ServiceVariable.getListener(packageName, mOnPairListenerID)!=null)
        {
            logger.error("### pair has not finished! ###");
            listener.onError(1);
            return;
        }
        synchronized (listener)
        {
            // The same listener may be reused on this docker even while started, but a started
            // listener bound to a different docker is rejected.
            if (listener.isStarted() && listener.getDevice() != this)
            {
                throw new IllegalArgumentException("one listener cannot be used to listen two devices!");
            }
            listener.setDevice(this);
            listener.setStarted(true);
            listener.setPackageName(packageName);
        }
        // The listener is saved and its id kept before the request, so both the reply path and the
        // failure path below can find and remove it.
        mOnPairListenerID = ServiceVariable.saveListener(packageName, listener);
        Parcel params =  Parcel.obtain();
        try
        {
            // Request body: the pair command code first, then the dock name bytes.
            params.writeInt(DOCKER_PAIR);
            params.writeByteArray(StringUtil.getGBK(dockerName));
            // The listener is installed before request is called, so it is in place when the
            // request goes out.
            mMCtrl.installListener(packageName,listener);
            mMCtrl.request(packageName, 5120, params, listener);

        } catch (RequestException e)
        {
            e.printStackTrace();
            // On a failed request the listener is stopped and removed, then gets code 1.
            listener.stopLocal();
            listener.onError(1);
        } finally
        {
            // The parcel is recycled on both paths, once the request call has returned or thrown.
            params.recycle();
        }

    }

    private synchronized boolean stopLocal()
    {
        // Returns false when nothing is saved under the id, for example on a second stop after the
        // reply already removed it. Otherwise the id handed back by removeListener is the one
        // uninstalled.
        Integer lisId = ServiceVariable.removeListener(packageName, mOnPairListenerID);
        if(lisId==null) return false;
        mMCtrl.uninstallListener(packageName,lisId);
        return true;

    }

    public DockPort getDockPort(String portName)
    {
        Precondition.checkNotEmpty(portName);
        synchronized (SERIAL_PORTS)
        {
            // The key includes package and dock name, so the shared static map keeps separate port
            // objects per app and dock. Asking twice for the same name returns the same object.
            String key = DeviceKeys.createKey(packageName, dockerName, portName);
            if(SERIAL_PORTS.containsKey(key))
            {
                return SERIAL_PORTS.get(key);
            }
            else
            {
                DockPort port = new DockPort(packageName,dockerName,portName);
                SERIAL_PORTS.put(key,port);
                return port;
            }
        }
    }

    public DockEthernet getDockEthernet(String etherName)
    {
        Precondition.checkNotEmpty(etherName);
        synchronized (ETHERNET_PORTS)
        {
            // Same caching as getDockPort, kept in its own map so a serial port and an Ethernet
            // port with equal names do not collide.
            String key = DeviceKeys.createKey(packageName, dockerName, etherName);
            if(ETHERNET_PORTS.containsKey(key))
            {
                return ETHERNET_PORTS.get(key);
            }
            else
            {
                DockEthernet port = new DockEthernet(packageName,dockerName,etherName);
                ETHERNET_PORTS.put(key, port);
                return port;
            }
        }
    }
}
