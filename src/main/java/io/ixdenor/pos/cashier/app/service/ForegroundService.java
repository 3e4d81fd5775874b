/*
 * Runs a sticky service whose static instance field is the handle ForegroundEnablingService uses.
 * onCreate sets the field and onDestroy clears it, and every start request launches that helper
 * from onStartCommand.
 */
package io.ixdenor.pos.cashier.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;

/**
 * Keeps the cashier process in the foreground so the system does not kill it while it waits for
 * payment pushes and voice announcements. The notification that going foreground needs is posted
 * and removed again by ForegroundEnablingService, which reaches this service through instance.
 */
public class ForegroundService extends Service {

    /**
     * The running service, or null when it is not running.
     */
    static ForegroundService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before the helper is started. onStartCommand always follows onCreate, so the
        // order holds.
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start asks the helper to promote this service; the helper needs instance set.
        try {
            startService(new Intent(this, ForegroundEnablingService.class));
        } catch (RuntimeException e) {
            // Starting a service from the background is refused on newer systems.
            ExceptionUtil.doException("", e);
        }
        // Restarted by the system after it is killed, so the process comes back.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Returning null makes the service startable but not bindable.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
