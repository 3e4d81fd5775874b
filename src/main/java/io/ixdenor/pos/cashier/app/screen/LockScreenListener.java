/*
 * Callbacks for screen state: user unlocked, screen turned on, screen turned off.
 */
package io.ixdenor.pos.cashier.app.screen;

public interface LockScreenListener {
    void onUserPresent();

    void onScreenOn();

    void onScreenOff();
}
