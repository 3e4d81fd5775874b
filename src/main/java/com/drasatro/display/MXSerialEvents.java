/*
 * Callback pair for start success and failure notifications.
 */
package com.drasatro.display;

public interface MXSerialEvents {
	void onStart();
	void onFail();
}
