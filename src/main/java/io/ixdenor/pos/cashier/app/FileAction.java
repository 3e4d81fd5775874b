/*
 * Works as a single shared instance that init must prepare first. init keeps the application
 * context and creates the working folders. installEngine and reboot both use the stored context
 * and do nothing until init has run.
 */
package io.ixdenor.pos.cashier.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import io.ixdenor.pos.cashier.app.service.KillSelfService;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;

import java.io.File;

/**
 * File and package level jobs of the app: it makes the working folders under
 * brilezo/mxPos on the external storage at start, sends the user to install the voice engine,
 * and restarts the app after a setting that only takes effect on a fresh start.
 */
public class FileAction {

    /**
     * The Baidu voice engine that LocalSpeechAction looks for.
     */
    private static final String ENGINE_PACKAGE = "com.baidu.duersdk.opensdk";

    /**
     * Subfolders created under brilezo/mxPos on external storage.
     */
    private static final String[] FOLDERS = {"log", "database", "data", "adv"};

    private Context context;

    /**
     * A private constructor plus the Holder class give one instance, created on the first
     * getInstance call through JVM class initialisation.
     */
    private FileAction() {
    }

    public static FileAction getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final FileAction instance = new FileAction();
    }

    /**
     * Keeps the application context and makes the working folders that the log, database,
     * print and advert code write into.
     */
    public void init(Context ctx) {
        // Keeping the application context rather than ctx means no activity is held after it ends.
        context = ctx.getApplicationContext();
        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/brilezo/mxPos");
        for (String name : FOLDERS) {
            File folder = new File(root, name);
            // A folder that cannot be made (no storage permission yet) is made by its user later.
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }

    /**
     * Opens the voice engine's page in the app market so it can be installed.
     */
    public void installEngine() {
        if (context == null)
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ENGINE_PACKAGE));
        // NEW_TASK is required because the intent is started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no app on the device handles market links.
            ToastUtil.showToast("未找到应用市场，请手动安装度秘语音引擎");
        }
    }

    /**
     * Restarts the app: KillSelfService launches it again a second later, after this process has
     * ended.
     */
    public void reboot() {
        if (context == null)
            return;
        Intent intent = new Intent(context, KillSelfService.class);
        intent.putExtra("PackageName", context.getPackageName());
        // The delay goes in as a long, in milliseconds.
        intent.putExtra("Delayed", 1000L);
        context.startService(intent);
        // The service is started before the app exits so that it outlives this process.
        CashierApplication.exitApp();
    }
}
