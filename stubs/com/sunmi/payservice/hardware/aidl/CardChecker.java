/*
 * Stand-in for the card reader of a Sunmi P1N/P2 terminal. No terminal is present on the JVM; a
 * test that wants one binds an instance of this class as the pay service (SunmiPayService).
 */
package com.sunmi.payservice.hardware.aidl;

import android.os.RemoteException;

import com.sunmi.payservice.hardware.aidl.bean.PayCardInfo;

/**
 * Reports the card a test presents. A check started before the card waits for it; a card
 * presented with no check waiting stays in the field for the next check of its kind.
 */
public class CardChecker extends HardwareOpt.Stub {

    private ReadCardCallback waiting;
    private int waitingTypes;
    private int cardKind;
    private String uuid;

    /** Puts a card of kind CARD_MAG, CARD_IC or CARD_NFC with the given hex UID in the field. */
    public void presentCard(int kind, String uuid) throws RemoteException {
        ReadCardCallback callback;
        synchronized (this) {
            this.cardKind = kind;
            this.uuid = uuid;
            if (waiting == null || (waitingTypes & kind) == 0) {
                return;
            }
            callback = waiting;
            waiting = null;
        }
        callback.onCardDetected(new PayCardInfo(uuid));
    }

    public synchronized void removeCard() {
        uuid = null;
    }

    /**
     * The timeout is ignored, so a check with no matching card waits until presentCard or
     * cancelCheckCard, unlike the Sunmi service, whose check ends after timeout seconds.
     */
    @Override
    public void checkCard(int cardType, ReadCardCallback callback, int timeout) throws RemoteException {
        callback.onStartCheckCard();
        String found;
        synchronized (this) {
            found = (cardType & cardKind) != 0 ? uuid : null;
            if (found == null) {
                waiting = callback;
                waitingTypes = cardType;
                return;
            }
        }
        callback.onCardDetected(new PayCardInfo(found));
    }

    @Override
    public synchronized void cancelCheckCard() {
        waiting = null;
    }
}
