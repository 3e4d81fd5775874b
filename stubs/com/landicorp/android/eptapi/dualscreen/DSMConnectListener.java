/*
 * Stand-in for the Landi EPT SDK class of the same name (the vendor library is not available off
 * the terminal).
 */
package com.landicorp.android.eptapi.dualscreen;

/**
 * Outcome of connecting to the dual screen manager service; exactly one method is called per
 * connect.
 */
public interface DSMConnectListener {

    /**
     * The service is bound.
     *
     * @param proxy the proxy to use, or null to use DualScreenProxy.getInstance()
     */
    void onReady(DualScreenProxy proxy);

    /** The service could not be bound (for example it is not installed). */
    void onError();

    /** The bound service went away. */
    void onDisconnect();
}
