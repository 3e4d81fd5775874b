/*
 * Relaunches an app after a delay: reads the target package name and a delay in milliseconds
 * (default 1000) from the start intent, then posts a task that starts that package's launch intent
 * and stops this service.
 */
package io.ixdenor.pos.cashier.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class KillSelfService extends Service {
    private String PackageName;
    private Handler handler = new Handler();
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long Delayed = intent.getLongExtra("Delayed",1000);
        PackageName = intent.getStringExtra("PackageName");
        handler.postDelayed(()->{
            startActivity(getPackageManager().getLaunchIntentForPackage(PackageName));
            stopSelf();
        },Delayed);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
