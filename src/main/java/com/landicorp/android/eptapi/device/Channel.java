/*
 * Names the two transports a serial device can route its I/O through.
 */
package com.landicorp.android.eptapi.device;

public enum Channel{
	/** 有线通道*/
	WIRED,
	/** 无线通道*/
	WIRELESS,
}
