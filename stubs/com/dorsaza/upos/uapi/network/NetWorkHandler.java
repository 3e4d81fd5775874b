/*
 * Stand-in for the UMS UPOS network AIDL interface of the same name (the UPOS service and its
 * interface files are not available). Its Stub is NetWorkHandler$Stub in the project sources.
 */
package com.dorsaza.upos.uapi.network;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Network handler of the UPOS service: network configuration, opening and closing a network,
 * ping and Wi-Fi scan. Results of the asynchronous calls go to the listener.
 */
public interface NetWorkHandler extends IInterface {

    /** Applies the settings in config; returns the service's status code. */
    int setNetworkConfig(Bundle config) throws RemoteException;

    /** Opens network type; false when the request is refused. */
    boolean open(int type, NetWorkListener listener) throws RemoteException;

    /** Closes network type; false when the request is refused. */
    boolean close(int type, NetWorkListener listener) throws RemoteException;

    /** Pings host count times. */
    void ping(String host, int count, NetWorkListener listener) throws RemoteException;

    /** Scans for Wi-Fi networks. */
    void scanWifi(NetWorkListener listener) throws RemoteException;
}
