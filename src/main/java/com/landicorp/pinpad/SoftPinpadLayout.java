/*
 * Describes a soft PIN pad as a rectangle that holds up to 16 button rectangles, each with a key
 * code, and turns it into a byte array. A layout is built by one of three constructors and filled
 * slot by slot through addPinBtnLayout. It can be logged with dump and is then serialized by
 * getBytes, which writes the pad fields followed by each button's own getBytes output. When
 * mBtnsNum is at most 16, getBytes pads unused slots with zeroed buttons so that 16 button records
 * are always written.
 */
package com.landicorp.pinpad;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SoftPinpadLayout {


    public int mX;
    public int mY;
    public int mWidth;
    public int mHeight;
    public int mBtnsNum;
    public PinButtonLayout [] mPinButtonLayoutList;
    /**
     * Fixed number of button records in the serialized form; getBytes pads up to this count.
     */
    public static final int SOFT_PINPAD_MAX_BTNS_NUM = 16;
    public SoftPinpadLayout(int x, int y, int width, int height, int btnsNum, PinButtonLayout[] pinButtonLayoutList) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mBtnsNum = btnsNum;
        mPinButtonLayoutList = pinButtonLayoutList;
    }


    /**
     * Slots start out null, so every index below btnsNum must be set through addPinBtnLayout
     * before getBytes, which calls getBytes on each of them.
     */
    public SoftPinpadLayout(int x, int y, int width, int height, int btnsNum) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mBtnsNum = btnsNum;
        mPinButtonLayoutList = new PinButtonLayout[btnsNum];
    }


    /**
     * Allocates 16 zeroed buttons but leaves mBtnsNum at 0. addPinBtnLayout therefore rejects this
     * instance (length 16 != 0), and getBytes writes all 16 records as fresh padding instead of
     * reading this array.
     */
    public SoftPinpadLayout() {
        mPinButtonLayoutList = new PinButtonLayout[SOFT_PINPAD_MAX_BTNS_NUM];
        for(int i = 0; i< SOFT_PINPAD_MAX_BTNS_NUM; ++i) {
            mPinButtonLayoutList[i] = new PinButtonLayout();
        }
    }

    private static final String TAG = "SoftPinpadLayout";

    private static void logError(String log) {
        Log.e(TAG, log);
    }


    public static class PinButtonLayout{
        public int mX;
        public int	mY;
        public int mWidth;
        public int mHeight;
        /**
         * dump renders this through PinpadDevice.convertKeyCodeToStr.
         */
        public int mKeyCode;

        public PinButtonLayout(int x, int y, int width, int height, int keyCode) {
            mX = x;
            mY = y;
            mWidth = width;
            mHeight = height;
            mKeyCode = keyCode;
        }



        /**
         * Leaves every field at 0; getBytes uses such instances as padding records.
         */
        public PinButtonLayout() {

        }

        public void dump(String TAG, int num_of_indent) {
            String indent = Utils.getIndentStr(num_of_indent);
            Log.d(TAG, indent + "mX : " + mX);
            Log.d(TAG, indent + "mY : " + mY);
            Log.d(TAG, indent + "mWidth : " + mWidth);
            Log.d(TAG, indent + "mHeight : " + mHeight);
            Log.d(TAG, indent + "mKeyCode : " + PinpadDevice.convertKeyCodeToStr(mKeyCode));
        }


        /**
         * Position and size are cast to short, so values outside -32768..32767 wrap; for example,
         * 40000 becomes -25536. mKeyCode is passed as a full int. The parts are listed in field
         * order and handed to Utils.sysCopy.
         */
        public byte[] getBytes(){
            List<byte[]> lstBytes = new ArrayList<>();
            lstBytes.add(Utils.getBytes((short) mX));
            lstBytes.add(Utils.getBytes((short) mY));
            lstBytes.add(Utils.getBytes((short) mWidth));
            lstBytes.add(Utils.getBytes((short) mHeight));
            lstBytes.add(Utils.getBytes(mKeyCode));
            return Utils.sysCopy(lstBytes);
        }
    }

    /**
     * Buttons are dumped two indent levels deeper so they nest under their "[i] :" line. A null
     * array or a null slot is logged as "null" and does not throw.
     */
    public void dump(String TAG, int num_of_indent) {
        String indent = Utils.getIndentStr(num_of_indent);
        Log.d(TAG, indent + "mX : " + mX);
        Log.d(TAG, indent + "mY : " + mY);
        Log.d(TAG, indent + "mWidth : " + mWidth);
        Log.d(TAG, indent + "mHeight : " + mHeight);
        Log.d(TAG, indent + "mBtnsNum : " + mBtnsNum);
        Log.d(TAG, indent + "mPinButtonLayoutList : ");
        if(mPinButtonLayoutList != null){
            Log.d(TAG, indent + "\t" + "length : " + mPinButtonLayoutList.length);
            for(int i=0; i<mPinButtonLayoutList.length; i++) {
                Log.d(TAG, indent + "\t" + "[" + i + "]" + " : ");
                if(mPinButtonLayoutList[i] == null)
                    Log.d(TAG, indent + "\t\t" + "null");
                else
                    mPinButtonLayoutList[i].dump(TAG, num_of_indent + 2);

            }
        }
        else {
            Log.d(TAG, indent + "\t" + "null");
        }
    }

    /**
     * Returns 0 on success. Returns 46 when the array is missing or its length differs from
     * mBtnsNum, and 33 when index is not below mBtnsNum. A negative index passes both checks and
     * makes the array store throw. Storing into a slot that is already filled replaces the earlier
     * button, and a null argument is stored as given.
     */
    public int addPinBtnLayout(int index, PinButtonLayout pinButtonLayout) {
        if(mPinButtonLayoutList ==  null || mBtnsNum != (mPinButtonLayoutList.length)){
            logError("'this' is INVALID.");
            return 46;
        }

        if(mBtnsNum <= index) {
            logError("'index' to large : 'index' = " + index);
            return 33;
        }

        mPinButtonLayoutList[index] = pinButtonLayout;

        return 0;
    }



    /**
     * Example: with mBtnsNum 10, it writes the pad header, buttons 0..9 from the array and then 6
     * padding records, 16 in all. If any of the first mBtnsNum slots is null, the loop throws. If
     * mBtnsNum exceeds 16, the padding loop adds nothing.
     */
    public byte[] getBytes(){
        List<byte[]> lstBytes = new ArrayList<>();
        lstBytes.add(Utils.getBytes((short) mX));
        lstBytes.add(Utils.getBytes((short) mY));
        lstBytes.add(Utils.getBytes((short) mWidth));
        lstBytes.add(Utils.getBytes((short) mHeight));
        lstBytes.add(Utils.getBytes(mBtnsNum));
        int i;
        for(i=0; i<mBtnsNum;++i){
            lstBytes.add(mPinButtonLayoutList[i].getBytes());
        }

        // pad the remaining slots with empty button layouts
        for(i = mBtnsNum;i<SOFT_PINPAD_MAX_BTNS_NUM; i++) {
            lstBytes.add(new PinButtonLayout().getBytes());
        }
        return Utils.sysCopy(lstBytes);
    }

}
