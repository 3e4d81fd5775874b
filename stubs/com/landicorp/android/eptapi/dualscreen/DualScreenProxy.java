/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.dualscreen;

import android.os.IBinder;

/**
 * Process-wide holder of the dual screen manager's binder: attached when the service connects,
 * detached when it goes away.
 */
public class DualScreenProxy {

    private static final DualScreenProxy INSTANCE = new DualScreenProxy();

    private volatile IBinder impl;

    private DualScreenProxy() {
    }

    public static DualScreenProxy getInstance() {
        return INSTANCE;
    }

    void attachImpl(IBinder binder) {
        impl = binder;
    }

    void detachImpl() {
        impl = null;
    }
}
