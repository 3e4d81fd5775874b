/*
 * Briefly puts the already running ForegroundService and then this service into the foreground,
 * then takes this service back out. Both promotions go through one static helper that builds a
 * silent notification with empty title and text under id 10, first registering its channel on
 * Android O and later. Order matters: the other service is promoted first, this service then posts
 * under the same id, and stopForeground(true) followed by stopSelf removes this service and its
 * notification. Nothing here takes the other service out of the foreground. Failures inside the
 * helper are passed to ExceptionUtil rather than thrown.
 */
package io.ixdenor.pos.cashier.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;

public class ForegroundEnablingService extends Service {

    /**
     * Both services started here post under this same id.
     */
    private final static int NOTIFICATION_ID = 10;
    private final static String CHANNEL_ID = "io.ixdenor.pos.cashier";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs only while ForegroundService holds a live static instance; without one the start
        // fails with a RuntimeException before any notification is posted.
        if (ForegroundService.instance == null) {
            throw new RuntimeException(ForegroundService.class.getSimpleName() + " not running");
        }

        startForeground(ForegroundService.instance);
        startForeground(this);
        stopForeground(true);
        stopSelf();

        // Not sticky because the service has already stopped itself and has nothing to resume if
        // it is killed.
        return Service.START_NOT_STICKY;
    }

    /**
     * Start foreground service
     */
    private static void startForeground(final Service context) {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(
                        CHANNEL_ID, context.getString(R.string.app_name) + "service",
                        NotificationManager.IMPORTANCE_DEFAULT);
                // A null sound keeps the channel silent.
                mChannel.setSound(null, null);

                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Without a NotificationManager the helper returns before startForeground, so that
                // service is not promoted.
                if (mNotificationManager == null) {
                    return;
                }
                mNotificationManager.createNotificationChannel(mChannel);
            }

            final Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(context)
                        .setContentText("")
                        .setContentTitle("");
            } else {
                builder = new Notification.Builder(context);
            }

            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = new Notification.Builder(context, CHANNEL_ID)
                        .setContentText("")
                        .setContentTitle("")
                        .getNotification();
            } else {
                notification = builder
                        .setContentText("")
                        .setContentTitle("")
                        .getNotification();
            }

            context.startForeground(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            ExceptionUtil.doException("", e);
        }
    }
}
