/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal). The terminal's device service is represented by a MasterController.Service; none
 * is connected unless one is installed (a test does this), so requests fail as on a device
 * without the service.
 */
package com.landicorp.android.eptapi.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.listener.RemoteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel from the device wrappers to the device service. A request carries the calling package,
 * a command number and the arguments in a parcel; the service answers with a status int followed
 * by any payload. Asynchronous requests are answered as an event delivered on the main thread to
 * the listener installed for the event id.
 */
public class MasterController {

    /**
     * The device service: handles command cmd of packageName by reading its arguments from data
     * and writing the status int and any payload to reply.
     */
    public interface Service {
        void onRequest(String packageName, int cmd, Parcel data, Parcel reply);
    }

    private static final MasterController INSTANCE = new MasterController();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Map<Integer, RemoteListener>> installed =
            new HashMap<String, Map<Integer, RemoteListener>>();
    private volatile Service service;
    private volatile String defaultAppName;

    private MasterController() {
    }

    public static MasterController getInstance() {
        return INSTANCE;
    }

    /**
     * Connects the device service, or with null disconnects it; on disconnect every installed
     * listener is told it is detached and dropped.
     */
    public void installService(Service service) {
        this.service = service;
        if (service == null) {
            List<RemoteListener> detached = new ArrayList<RemoteListener>();
            synchronized (installed) {
                for (Map<Integer, RemoteListener> map : installed.values()) {
                    detached.addAll(map.values());
                }
                installed.clear();
            }
            for (RemoteListener listener : detached) {
                listener.onDetached();
            }
        }
    }

    public boolean isServiceConnected() {
        return service != null;
    }

    /**
     * Package that device wrappers act for when none is named: the app logged in through
     * DeviceService, null when none is.
     */
    public String getDefaultAppName() {
        return defaultAppName;
    }

    /**
     * Set by DeviceService on login and logout.
     */
    public void setDefaultAppName(String packageName) {
        defaultAppName = packageName;
    }

    /**
     * Sends a request and waits for the reply, which is left positioned at its start.
     *
     * @throws RequestException when no service is connected or the service fails on the request
     */
    public void request(String packageName, int cmd, Parcel data, Parcel reply) throws RequestException {
        Service s = requireService();
        data.setDataPosition(0);
        try {
            s.onRequest(packageName, cmd, data, reply);
        } catch (RuntimeException e) {
            throw new RequestException("device service failed on command " + cmd + ": " + e);
        }
        reply.setDataPosition(0);
    }

    /**
     * Sends a request whose answer comes as an event: it is posted to the main thread and given
     * to the listener installed for listener's event id, if that is still installed then. If the
     * service fails on the request, that listener's onCrash is posted instead.
     *
     * @throws RequestException when no service is connected
     */
    public void request(final String packageName, int cmd, Parcel data, final RemoteListener listener)
            throws RequestException {
        Service s = requireService();
        final Parcel event = Parcel.obtain();
        data.setDataPosition(0);
        boolean crashed = false;
        try {
            s.onRequest(packageName, cmd, data, event);
            event.setDataPosition(0);
        } catch (RuntimeException e) {
            crashed = true;
        }
        final boolean serviceCrashed = crashed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RemoteListener target = findListener(packageName, listener.getEventId());
                    if (target == null) {
                        return;
                    }
                    if (serviceCrashed) {
                        target.onCrash();
                    } else {
                        target.dispatch(event);
                    }
                } finally {
                    event.recycle();
                }
            }
        });
    }

    /**
     * Registers listener for its event id under packageName, replacing an earlier one.
     */
    public void installListener(String packageName, RemoteListener listener) {
        synchronized (installed) {
            Map<Integer, RemoteListener> map = installed.get(packageName);
            if (map == null) {
                map = new HashMap<Integer, RemoteListener>();
                installed.put(packageName, map);
            }
            map.put(listener.getEventId(), listener);
        }
    }

    public void uninstallListener(String packageName, int eventId) {
        synchronized (installed) {
            Map<Integer, RemoteListener> map = installed.get(packageName);
            if (map != null) {
                map.remove(eventId);
            }
        }
    }

    private RemoteListener findListener(String packageName, int eventId) {
        synchronized (installed) {
            Map<Integer, RemoteListener> map = installed.get(packageName);
            return map == null ? null : map.get(eventId);
        }
    }

    private Service requireService() throws RequestException {
        Service s = service;
        if (s == null) {
            throw new RequestException("device service is not connected");
        }
        return s;
    }
}
