/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.service;

import com.landicorp.android.eptapi.listener.RemoteListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the listeners of pending asynchronous requests, per package. Each saved listener
 * gets a new id (never 0, so an unset id finds nothing); devices use it to tell whether a request
 * of theirs is still pending.
 */
public final class ServiceVariable {

    private static final Map<String, Map<Integer, RemoteListener>> LISTENERS =
            new HashMap<String, Map<Integer, RemoteListener>>();
    private static int nextId = 1;

    private ServiceVariable() {
    }

    public static synchronized int saveListener(String packageName, RemoteListener listener) {
        Map<Integer, RemoteListener> map = LISTENERS.get(packageName);
        if (map == null) {
            map = new HashMap<Integer, RemoteListener>();
            LISTENERS.put(packageName, map);
        }
        int id = nextId++;
        map.put(id, listener);
        return id;
    }

    public static synchronized RemoteListener getListener(String packageName, int id) {
        Map<Integer, RemoteListener> map = LISTENERS.get(packageName);
        return map == null ? null : map.get(id);
    }

    /**
     * Removes the listener saved under id and returns its event id, which the caller then
     * uninstalls from MasterController; null if nothing was saved under id.
     */
    public static synchronized Integer removeListener(String packageName, int id) {
        Map<Integer, RemoteListener> map = LISTENERS.get(packageName);
        RemoteListener listener = map == null ? null : map.remove(id);
        return listener == null ? null : listener.getEventId();
    }
}
