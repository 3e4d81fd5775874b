/*
 * Reads a card UID on several terminal models and, in the branches that call hex2Decimal, turns a
 * hex id into a zero-padded decimal string. initReadCard checks the model and the sp_use_read_card
 * preference, then binds the matching reader service or NFC manager. startReadCard dispatches by
 * the same model checks, and pauseReadeCard, stopReadeCard and onDestroy undo that work. One
 * shared instance keeps the reader handles, the activity and the canReadCard flag between these
 * calls, so initReadCard has to run before a read. Results reach callers through ReadListener,
 * which gets back the caller's tryCount on failure or timeout.
 */
package io.ixdenor.pos.cashier.app.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.nld.cloudpos.aidl.rfcard.AidlRFCard;
import com.sunmi.pay.hardware.aidl.bean.CardInfo;
import com.sunmi.pay.hardware.aidl.readcard.ReadCardOpt;
import com.sunmi.payservice.hardware.aidl.HardwareOpt;
import com.sunmi.payservice.hardware.aidl.ReadCardCallback;
import com.sunmi.payservice.hardware.aidl.bean.PayCardInfo;
import com.drasatro.aspectj.annotation.MXRunOnCache;

import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.union.NewLandServices;
import io.ixdenor.pos.cashier.app.utils.nfc.BankCard;
import io.ixdenor.pos.cashier.app.utils.nfc.NFCManager;

import sunmi.paylib.SunmiPayKernel;
import sunmi.payservicelib.SunmiPayService;

public class ReadCardControl {

    /**
     * Reader handle for the NL-app branch. initReadCard fetches it only while it is null, and
     * onDestroy drops it so the next initReadCard fetches it again.
     */
    private AidlRFCard aidlRFCard;
    /**
     * 是否可以刷卡
     */
    private boolean canReadCard = false;
    /**
     * Set only in the connect callback of initP1Nor4GNfc, so it stays null until the service has
     * connected; pauseReadeCard checks for that.
     */
    private HardwareOpt mHardwareOpt;
    private SunmiPayKernel sunmiPayKernel;
    private SunmiPayService sunmiPayService;
    /**
     * Filled in by the connect callback in initP1Nfc and null until the kernel reports the
     * connection; a disconnect leaves the old value in place.
     */
    ReadCardOpt mReadCardOpt;
    /**
     * Kept from initReadCard so the NFC manager is resumed and paused against the same activity
     * later.
     */
    private Activity activity;
    private NFCManager mNFCManager;
    /**
     * True only between a start and a pause in the NFC-manager branch; normalNfcId drops ids that
     * arrive while it is false.
     */
    boolean isRead4Read = false;

    /**
     * The holder class is loaded, and the single instance built, the first time this runs; every
     * caller shares its fields.
     */
    public static synchronized ReadCardControl getInstance() {
        return ReadCardHolder.instance;
    }

    private static class ReadCardHolder {
        private static final ReadCardControl instance = new ReadCardControl();
    }

    private ReadCardControl() {
    }

    /**
     * Branch order matters here: a device that passes isP1 never reaches the P1Nor4G/P2 branch,
     * and the NL reader is tried last. A model outside these checks leaves canReadCard false and
     * binds nothing. Any exception from binding is printed and swallowed, and canReadCard stays
     * true.
     */
    public void initReadCard(Context ctx, Activity activity) {
        this.activity = activity;
        // Reset first so a repeated call reflects the current preference rather than an earlier
        // run.
        canReadCard = false;
        if (PhoneModelUtil.isContainNLApp() || PhoneModelUtil.isRealContainWPApp()) {
            canReadCard = MXUtilsPreferences.getBooleanFalse("sp_use_read_card");
        } else if (PhoneModelUtil.isP1() || PhoneModelUtil.isP2() || PhoneModelUtil.isP1Nor4G()) {
            canReadCard = MXUtilsPreferences.getBooleanFalse("sp_use_read_card");
        }
        if (canReadCard) {
            try {
                if (PhoneModelUtil.isP1()) {
                    initP1Nfc(ctx);
                } else if (PhoneModelUtil.isP1Nor4G() || PhoneModelUtil.isP2()) {
                    initP1Nor4GNfc(ctx);
                } else if (PhoneModelUtil.isRealContainWPApp()) {
                    mNFCManager = NFCManager.getInstance();
                    mNFCManager.init(activity);
                } else if (PhoneModelUtil.isContainNLApp() && aidlRFCard == null && NewLandServices.getInstance().getAidlDeviceService() != null) {
                    try {
                        aidlRFCard = AidlRFCard.Stub.asInterface(NewLandServices.getInstance().getAidlDeviceService().getRFIDReader());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Connects asynchronously, so mReadCardOpt is set only once onServiceConnected fires.
     */
    private void initP1Nfc(Context ctx) {
        sunmiPayKernel = SunmiPayKernel.getInstance();
        sunmiPayKernel.connectPayService(ctx, new SunmiPayKernel.ConnCallback() {
            @Override
            public void onServiceConnected() {
                mReadCardOpt = sunmiPayKernel.mReadCardOpt;
            }

            @Override
            public void onServiceDisconnected() {
            }
        });
    }

    /**
     * P1 生产版本或4G系列
     */
    private void initP1Nor4GNfc(Context ctx) {
        sunmiPayService = SunmiPayService.getInstance();
        // As in initP1Nfc, the handle arrives in the callback, so mHardwareOpt stays null until
        // the service connects.
        sunmiPayService.connectPayService(ctx, new SunmiPayService.ConnCallback() {
            @Override
            public void onServiceConnected() {
                mHardwareOpt = sunmiPayService.mHardwareOpt;
            }

            @Override
            public void onServiceDisconnected() {
            }
        });
    }


    /**
     * Stops the current detection without touching canReadCard, so a later startReadCard can carry
     * on. Each branch does nothing while its handle is still null.
     */
    public void pauseReadeCard() {
        try {
            if (PhoneModelUtil.isP1() && mReadCardOpt != null) {
                mReadCardOpt.cancelCheckCard();
            } else if ((PhoneModelUtil.isP1Nor4G() || PhoneModelUtil.isP2()) && mHardwareOpt != null) {
                mHardwareOpt.cancelCheckCard();
            } else if (PhoneModelUtil.isRealContainWPApp()) {
                // Cleared before pausing, so an id that the NFC manager delivers late is not
                // passed to the old listener.
                isRead4Read = false;
                if (mNFCManager != null) {
                    mNFCManager.onPause(activity);
                }
            } else if (PhoneModelUtil.isContainNLApp()) {
                try {
                    if (aidlRFCard != null) {
                        aidlRFCard.halt();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * canReadCard() then reports false until initReadCard runs again.
     */
    public void stopReadeCard() {
        canReadCard = false;
        pauseReadeCard();
    }

    /**
     * Callback for the three-argument startReadCard; readFail and timeOut get back the tryCount
     * that was passed in, so a caller can count retries.
     */
    public interface ReadListener {
        void readSuccess(String uid);

        /**
         * 刷卡超时
         *
         * @param tryCount 发起刷卡时传入的重试序号
         */
        void timeOut(int tryCount);

        /**
         * Called for reader errors and for ids that hex2Decimal cannot parse.
         */
        void readFail(int tryCount);
    }

    /**
     * Simpler form of ReadListener: the card number on success, or a message to show on failure
     * or timeout.
     */
    public interface OnReadCardListener {
        void onSuccess(String data);

        void onFail(String error);
    }

    /**
     * Starts a read after delay seconds, reporting through an OnReadCardListener. The wait runs on
     * the main looper, so a retry after a failure does not block the calling thread.
     */
    public void startReadCard(final OnReadCardListener listener, final int timeOut, final int delay) {
        // Adapts the simple listener: tryCount is dropped, and each failure kind maps to its own
        // on-screen message.
        final ReadListener readListener = new ReadListener() {
            @Override
            public void readSuccess(String uid) {
                listener.onSuccess(uid);
            }

            @Override
            public void timeOut(int tryCount) {
                listener.onFail("读卡超时，请重新刷卡");
            }

            @Override
            public void readFail(int tryCount) {
                listener.onFail("读卡失败，请重新刷卡");
            }
        };
        // delay is in seconds, so a delay of 2 waits 2000 ms. The lambda calls the ReadListener
        // overload with tryCount 0.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> startReadCard(readListener, timeOut, 0), delay * 1000L);
    }

    public boolean canReadCard() {
        return canReadCard;
    }

    /**
     * Default read: timeout value 300 is passed to the reader, with retry count 0.
     */
    public void startReadCard(ReadListener readListener) {
        startReadCard(readListener, 300, 0);
    }

    /**
     * Starts one read on the first matching model branch. The P1 and P1Nor4G/P2 branches return at
     * once and answer from reader callbacks, and the NFC-manager branch waits for the manager to
     * call back. The NL branch reads synchronously on the calling thread. A model that matches no
     * branch gets no callback.
     */
    @MXRunOnCache
    public void startReadCard(final ReadListener readListener, final int timeOut, final int tryCount) {
        if (PhoneModelUtil.isP1()) {
            try {
                // Only IC-card results are handled in this branch; after a result, an error or a
                // timeout it cancels detection so the reader stops searching.
                mReadCardOpt.readCard(4, new com.sunmi.pay.hardware.aidl.readcard.ReadCardCallback.Stub() {
                    @Override
                    public void onFindMAGCard(CardInfo info) {
                    }

                    @Override
                    public void onFindICCard(CardInfo info) {
                        if (readListener != null) {
                            try {
                                // The number goes through hex2Decimal when isNotNumber says so and
                                // is otherwise passed on as is; a NumberFormatException from the
                                // conversion becomes readFail.
                                if (MXUtils.isNotNumber(info.cardNo)) {
                                    readListener.readSuccess(hex2Decimal(info.cardNo));
                                } else {
                                    readListener.readSuccess(info.cardNo);
                                }
                            } catch (NumberFormatException e) {
                                readListener.readFail(tryCount);
                            }
                        }
                        try {
                            mReadCardOpt.cancelCheckCard();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFindNFCCard(CardInfo info) {
                    }

                    @Override
                    public void onError(int code) {
                        try {
                            mReadCardOpt.cancelCheckCard();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // Detection is cancelled before the listener runs, so any retry started
                        // from readFail begins after the search has stopped.
                        readListener.readFail(tryCount);
                    }

                    @Override
                    public void onTimeOut() {
                        try {
                            mReadCardOpt.cancelCheckCard();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        readListener.timeOut(tryCount);
                    }

                    @Override
                    public void onStartReadCard() {
                    }
                }, timeOut);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (PhoneModelUtil.isP1Nor4G() || PhoneModelUtil.isP2()) {
            try {
                // This reader's uuid is always converted with hex2Decimal, and unlike the P1
                // branch detection is not cancelled after a card is found.
                mHardwareOpt.checkCard(8, new ReadCardCallback.Stub() {

                    @Override
                    public void onCardDetected(PayCardInfo info) {
                        if (readListener != null) {
                            try {
                                readListener.readSuccess(hex2Decimal(info.uuid));
                            } catch (NumberFormatException e) {
                                readListener.readFail(tryCount);
                            }
                        }
                    }

                    @Override
                    public void onStartCheckCard() {

                    }

                    @Override
                    public void onError(int code, String msg) {
                        readListener.readFail(tryCount);
                    }
                }, timeOut);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (PhoneModelUtil.isRealContainWPApp()) {
            // The flag is set before resuming so that ids reaching normalNfcId are accepted. The
            // listener is replaced on each call, so only the latest readListener hears results.
            // Ids are passed on without hex2Decimal, and the cpuNfcId and bankInfo results are
            // ignored.
            isRead4Read = true;
            mNFCManager.onResume(activity);
            mNFCManager.setNFCListener(new NFCManager.NFCListener() {
                @Override
                public void errorMsg(String errorMsg) {
                    readListener.readFail(tryCount);
                }

                @Override
                public void normalNfcId(String nfcId) {
                    if (isRead4Read) {
                        readListener.readSuccess(nfcId);
                    }
                }

                @Override
                public void cpuNfcId(byte[] nfcId) {

                }

                @Override
                public void bankInfo(BankCard.BankCardInfo bankCardInfo) {

                }
            });
        } else if (PhoneModelUtil.isContainNLApp()) {
            try {
                if (aidlRFCard != null) {
                    // reset on the detected card type returns the UID bytes, which ISOUtils turns
                    // into a hex string for hex2Decimal. A null handle fails at once instead of
                    // waiting.
                    int cardType = aidlRFCard.getCardType();
                    byte[] uid = aidlRFCard.reset(cardType);
                    String strUID = hex2Decimal(ISOUtils.hexString(uid));
                    readListener.readSuccess(strUID);
                }else {
                    readListener.readFail(tryCount);
                }
            } catch (RemoteException | NumberFormatException e) {
                e.printStackTrace();
                readListener.readFail(tryCount);
            }
        }
    }

    /**
     * Turns an 8-hex-digit UID into decimal with the bytes in reverse order. Any other length
     * leaves the builder empty, so parseLong throws NumberFormatException, which the callers
     * report as readFail.
     */
    static String hex2Decimal(String s) {
        StringBuilder s2 = new StringBuilder();
        if (s.length() == 8) {
            // Takes byte pairs from the end: "1A2B3C4D" becomes "4D3C2B1A", which parses to
            // 1295788826.
            for (int it = 0; it < 4; it++) {
                s2.append(s.substring(s.length() - (it + 1) * 2, s.length() - it * 2));
            }
        }
        s2 = new StringBuilder(String.valueOf(Long.parseLong(s2.toString(), 16)));
        // Pads to 10 digits. For example, "01000000" reverses to "00000001" and comes out as
        // "0000000001", while 0xFFFFFFFF is 4294967295 and already has 10 digits.
        while (s2.length() < 10) {
            s2.insert(0, "0");
        }
        return s2.toString();
    }

    /**
     * Unbinds whichever pay services were created and drops the RF card handle, so a later
     * initReadCard fetches it again.
     */
    public void onDestroy(Context ctx){
        if (sunmiPayKernel != null) {
            sunmiPayKernel.unbindPayService(ctx);
        }
        if (sunmiPayService != null){
            sunmiPayService.unbindPayService(ctx);
        }
        if (aidlRFCard != null) {
            aidlRFCard = null;
        }
    }
}
