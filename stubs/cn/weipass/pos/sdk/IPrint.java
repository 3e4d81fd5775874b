/*
 * Stand-in for the WeiPos (Wang POS) SDK printer base interface. The device SDK is not served by
 * any registry; this holds only what the cashier app uses.
 */
package cn.weipass.pos.sdk;

/**
 * What every printer of the terminal shares.
 */
public interface IPrint {

    /** Horizontal placement of a printed item. */
    enum Gravity {
        LEFT, CENTER, RIGHT
    }

    /** Told about printer events: code 0 means the job printed, others are errors. */
    interface OnEventListener {
        void onEvent(int code, String msg);
    }

    void setOnEventListener(OnEventListener listener);
}
