/*
 * An accessibility service that hands every key event it receives to a single callback held in a
 * static field. When a callback is set, its boolean result decides whether the event is consumed;
 * with none set, the default handling applies. The accessibility event and interrupt hooks do
 * nothing.
 */
package io.ixdenor.pos.cashier.app.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Service;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

public class ScanService extends AccessibilityService {

    private static OnKeyEvent onKeyEvent;

    public ScanService() {
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        if (onKeyEvent != null) {
            return onKeyEvent.onKeyEvent(event);
        }
        return super.onKeyEvent(event);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    /**
     * Replaces the single global listener; passing null restores the default key handling.
     */
    public static void setOnKeyEvent(OnKeyEvent onKeyEvent) {
        ScanService.onKeyEvent = onKeyEvent;
    }

    public interface OnKeyEvent {
        boolean onKeyEvent(KeyEvent event);
    }
}
