/*
 * Stand-in for the UMS UPOS network AIDL interface of the same name (the UPOS service and its
 * interface files are not available). Its Stub is NetWorkListener$Stub.
 */
package com.dorsaza.upos.uapi.network;

import android.os.IInterface;

/**
 * Listener binder handed to NetWorkHandler calls; the service reports through it.
 */
public interface NetWorkListener extends IInterface {
}
