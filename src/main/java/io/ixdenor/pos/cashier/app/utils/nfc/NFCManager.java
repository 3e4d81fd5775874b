/*
 * Keeps one process-wide instance whose adapter, listener and isReading flag tie the steps
 * together. init looks up the adapter, onResume enables foreground dispatch and sets isReading,
 * onPause clears it, and procNFCIntent acts only while the flag is set. For ISO-DEP tags it
 * connects, lets BankCard try to read a number and always closes the connection; other tags get
 * their UID converted by uidToDecimal.
 */
package io.ixdenor.pos.cashier.app.utils.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Build;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads cards with the phone's own NFC reader (used on devices with the WP cashier app). While
 * reading is on, the activity receives every tag through foreground dispatch; MainActivity passes
 * the intent to procNFCIntent, which reports the card to the listener:
 * a bank card gives bankInfo, another ISO-DEP (CPU) card gives cpuNfcId, and any other card
 * gives normalNfcId with its UID as a ten-digit decimal, the same form the other card readers of
 * the app produce.
 */
public class NFCManager {

    private NfcAdapter nfcAdapter;
    private NFCListener nfcListener;
    /**
     * Set only after foreground dispatch has been enabled, so a failed enable leaves later intents
     * ignored.
     */
    private boolean isReading;

    private NFCManager() {
    }

    public static NFCManager getInstance() {
        return Holder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates the
     * instance lazily and exactly once.
     */
    private static class Holder {
        private static final NFCManager instance = new NFCManager();
    }

    /**
     * Looks up the device's NFC adapter; it stays null on devices without NFC.
     */
    public void init(Activity activity) {
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
    }

    public void setNFCListener(NFCListener nfcListener) {
        this.nfcListener = nfcListener;
    }

    /**
     * Turns reading on: tags go to the activity while it is in front.
     */
    public void onResume(Activity activity) {
        // Errors reach the listener only if one is set, so setNFCListener has to be called before
        // onResume.
        if (nfcAdapter == null) {
            reportError("当前设备不支持NFC");
            return;
        }
        if (!nfcAdapter.isEnabled()) {
            reportError("请先打开NFC");
            return;
        }
        // SINGLE_TOP sends the tag intent to the activity already on top instead of starting a new
        // copy of it.
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The system adds the tag to the intent, so from Android 12 it has to stay mutable.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);
        try {
            // Null filters and tech lists ask for every kind of tag.
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, null);
            isReading = true;
        } catch (IllegalStateException e) {
            // The activity is not in front; reading starts with the next resume.
            ExceptionUtil.doException("", e);
        }
    }

    /**
     * Turns reading off; tags that arrive later are ignored.
     */
    public void onPause(Activity activity) {
        // Cleared first, so intents are ignored even when there is no adapter or disabling fails.
        isReading = false;
        if (nfcAdapter == null)
            return;
        try {
            nfcAdapter.disableForegroundDispatch(activity);
        } catch (IllegalStateException e) {
            ExceptionUtil.doException("", e);
        }
    }

    /**
     * Handles an intent that may carry a tag; intents without one are left alone.
     */
    public void procNFCIntent(Intent intent) {
        if (!isReading || intent == null)
            return;
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null || tag.getId() == null)
            return;
        // Read once into a local, so a listener replaced during the card exchange is not mixed
        // with the old one.
        NFCListener listener = nfcListener;
        if (listener == null)
            return;

        // An ISO-DEP tag is tried as a bank card first and falls back to cpuNfcId with the raw
        // UID.
        if (Arrays.asList(tag.getTechList()).contains(IsoDep.class.getName())) {
            IsoDep isoDep = IsoDep.get(tag);
            try {
                isoDep.connect();
                BankCard.BankCardInfo info = BankCard.read(isoDep);
                if (info != null) {
                    listener.bankInfo(info);
                } else {
                    listener.cpuNfcId(tag.getId());
                }
            } catch (IOException e) {
                // The card was taken away during the exchange.
                listener.errorMsg("读卡失败，请重新刷卡");
            } finally {
                try {
                    isoDep.close();
                } catch (IOException ignored) {
                    // Nothing is left to release.
                }
            }
        } else {
            // Any tag without IsoDep in its tech list ends up here.
            listener.normalNfcId(uidToDecimal(tag.getId()));
        }
    }

    /**
     * A 4-byte UID is read least significant byte first and written as a ten-digit decimal, e.g.
     * 12 34 56 78 gives 2018915346; longer UIDs are given as hex.
     */
    static String uidToDecimal(byte[] uid) {
        if (uid.length != 4) {
            return BankCard.toHex(uid);
        }
        long value = 0;
        // Runs from the last byte to the first, so uid[3] becomes the most significant byte. The
        // long holds the result unsigned, up to 4294967295, which has ten digits.
        for (int i = uid.length - 1; i >= 0; i--) {
            value = (value << 8) | (uid[i] & 0xFF);
        }
        StringBuilder sb = new StringBuilder(String.valueOf(value));
        // Left zeros pad the result to ten digits, e.g. 01 00 00 00 gives 1 and then "0000000001".
        while (sb.length() < 10) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

    private void reportError(String message) {
        if (nfcListener != null) {
            nfcListener.errorMsg(message);
        }
    }

    public interface NFCListener {
        /**
         * Called with a readable message when there is no NFC, NFC is turned off, or a card read
         * fails.
         */
        void errorMsg(String errorMsg);

        /**
         * UID of a card that is not ISO-DEP, e.g. a Mifare member card.
         */
        void normalNfcId(String nfcId);

        /**
         * UID of an ISO-DEP card that is not a bank card.
         */
        void cpuNfcId(byte[] nfcId);

        /**
         * Called when BankCard has found a card number.
         */
        void bankInfo(BankCard.BankCardInfo bankCardInfo);
    }
}
