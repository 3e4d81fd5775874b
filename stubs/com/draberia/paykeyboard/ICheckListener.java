/*
 * Stand-in for the class of the same name in the USB pay keyboard SDK (the SDK is not available
 * and no keyboard is attached off the device). A keyboard counts as attached only after
 * PayKeyboard.plugIn (a test does this); its keys are pressed with PayKeyboard.pressKey.
 */
package com.draberia.paykeyboard;

/**
 * Told by USBDetector when a USB device (such as the pay keyboard) is attached.
 */
public interface ICheckListener {
    void onAttach();
}
