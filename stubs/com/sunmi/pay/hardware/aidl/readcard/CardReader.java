/*
 * Stand-in for the card reader of a Sunmi P1 terminal. No terminal is present on the JVM; a test
 * that wants one binds an instance of this class as the pay service (SunmiPayKernel).
 */
package com.sunmi.pay.hardware.aidl.readcard;

import android.os.RemoteException;

import com.sunmi.pay.hardware.aidl.bean.CardInfo;

/**
 * Reads the card a test presents. A read started before the card waits for it; a card presented
 * with no read waiting stays in the field for the next read of its kind.
 */
public class CardReader extends ReadCardOpt.Stub {

    private ReadCardCallback waiting;
    private int waitingTypes;
    private int cardKind;
    private String cardNo;

    /** Puts a card of kind CARD_MAG, CARD_NFC or CARD_IC with the given number in the field. */
    public void presentCard(int kind, String cardNo) throws RemoteException {
        ReadCardCallback callback;
        synchronized (this) {
            this.cardKind = kind;
            this.cardNo = cardNo;
            if (waiting == null || (waitingTypes & kind) == 0) {
                return;
            }
            callback = waiting;
            waiting = null;
        }
        report(callback, kind, cardNo);
    }

    public synchronized void removeCard() {
        cardNo = null;
    }

    /**
     * The timeout is ignored: a read with no matching card waits until presentCard brings one or
     * cancelCheckCard drops it, and onTimeOut is never called, unlike the Sunmi reader, which
     * stops after timeout seconds.
     */
    @Override
    public void readCard(int cardType, ReadCardCallback callback, int timeout) throws RemoteException {
        callback.onStartReadCard();
        String found;
        int kind;
        synchronized (this) {
            found = (cardType & cardKind) != 0 ? cardNo : null;
            kind = cardKind;
            if (found == null) {
                waiting = callback;
                waitingTypes = cardType;
                return;
            }
        }
        report(callback, kind, found);
    }

    @Override
    public synchronized void cancelCheckCard() {
        waiting = null;
    }

    private static void report(ReadCardCallback callback, int kind, String cardNo) throws RemoteException {
        CardInfo info = new CardInfo(cardNo);
        if (kind == CARD_MAG) {
            callback.onFindMAGCard(info);
        } else if (kind == CARD_NFC) {
            callback.onFindNFCCard(info);
        } else {
            callback.onFindICCard(info);
        }
    }
}
