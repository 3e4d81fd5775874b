/*
 * Stand-in for the class of the same name in the USB pay keyboard SDK (the SDK is not available
 * and no keyboard is attached off the device). A keyboard counts as attached only after
 * PayKeyboard.plugIn (a test does this); its keys are pressed with PayKeyboard.pressKey.
 */
package com.draberia.paykeyboard;

import java.math.BigDecimal;

/**
 * Payment asked for with the keyboard's PAY key. The listener must answer it with setResult.
 */
public interface IPayRequest {

    /** Amount typed on the keyboard, in yuan. */
    BigDecimal getMoney();

    /** true accepts the payment, false refuses it (the keyboard keeps the amount). */
    void setResult(boolean accepted);
}
