/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.listener;

import android.os.Parcel;

/**
 * Receiver of one kind of asynchronous event from the device service. MasterController hands it
 * the event data of its event id, tells it when the service crashed while handling its request,
 * and when the service went away.
 */
public abstract class RemoteListener {

    private String packageName;

    /**
     * The app the listener works for; set by the device wrapper before the request is sent.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Called by MasterController with the event data, positioned at its start.
     */
    public final void dispatch(Parcel data) {
        onListened(data);
    }

    protected abstract void onListened(Parcel data);

    /** The service failed while handling the request this listener waits for. */
    public abstract void onCrash();

    /** The service went away; no event will come any more. */
    public abstract void onDetached();

    /** The event code (see EventCode) this listener receives. */
    public abstract int getEventId();
}
