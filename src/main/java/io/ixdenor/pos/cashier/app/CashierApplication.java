/*
 * Application entry point for the cashier app. onCreate reads the encrypted license asset to
 * choose endpoints and release mode. It then brings up the socket and HTTP clients, dictionaries,
 * print templates, device SDKs, the package list, a CPU wake lock, crash reporting in release
 * mode, the thread manager and a fastjson-backed parser. exitApp undoes this in a fixed sequence
 * and kills the process. Static fields keep the wake lock and package names for the whole process.
 */
package io.ixdenor.pos.cashier.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.Process;
import android.support.multidex.MultiDex;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.mars.xlog.Log;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.drasatro.frame.core.MXObjectParsor;
import com.drasatro.frame.core.MXObjectParsorImpl;
import com.drasatro.frame.thread.MXThreadManager;

import info.brilezo.anframe.app.MXApplication;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.printer.WangSdkTools;
import io.ixdenor.pos.cashier.app.union.SXFController;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.database.DatabaseManage;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.LoginStatus;
import io.ixdenor.pos.cashier.websocket.SocketAction;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CashierApplication extends MXApplication {
    public static final String TAG = "Ixdenor";
    /**
     * Empty until getPackageData runs in onCreate.
     */
    public static String mxPackageName = "";
    /**
     * Null until onCreate; afterwards it holds every installed package name, and is empty if the
     * manager returned none.
     */
    public static List<String> packageNames;
    /**
     * Static so exitApp can release it without an instance; null whenever this class holds no
     * lock.
     */
    private static PowerManager.WakeLock wakeLock;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // readLicense goes first because it sets isRelease, which the Bugly block below reads,
        // along with the key and endpoint settings.
        readLicense(this);
        CashierPool.loginStatus = new LoginStatus(0);
        SocketAction.getInstance().initClient();
        HttpAction.initClient(getApplicationContext());
        CashierPool.initDictionary();
        CashierPool.initPrintTemplates();
        WangSdkTools.initSdk(this);
        // Face data is set up only on devices that PhoneModelUtil reports as face devices.
        if (PhoneModelUtil.isFaceDevice()) {
            FaceAction.initFaceData(this);
        }
        new PrintController(this);
        getPackageData();
        acquireWakeLock();

        // Crash reporting starts only when the license decrypted and the build is not debuggable;
        // automatic upgrade checks are off and the channel is the app name.
        if (IxdenorConfig.isRelease) {
            Beta.autoCheckUpgrade = false;
            BuglyStrategy strategy = new BuglyStrategy();
            strategy.setCrashHandleCallback(new MyCrashHandleCallback());
            strategy.setAppChannel(getResources().getString(R.string.app_name));// 设置渠道
            Bugly.setIsDevelopmentDevice(getApplicationContext(), false);
            Bugly.init(getApplicationContext(), getString(R.string.bugly_id), true, strategy);
            Bugly.setUserTag(getApplicationContext(), 76332);
        }

        MXThreadManager.initialize();
        // Routes the framework's object-to-JSON and JSON-to-object calls to fastjson.
        MXObjectParsorImpl.initialize(new MXObjectParsor() {
            @Override
            public String toJSONString(Object object) {
                return JSON.toJSONString(object);
            }

            @Override
            public Object parseObject(String input, Type clazz) {
                return JSON.parseObject(input, clazz);
            }
        });


    }


    @Override
    public void exit() {
        // Framework exit goes through the same static teardown.
        exitApp();
    }

    /**
     * Teardown order: the wake lock, then each named scheduled task, then face payment, the log,
     * the socket and vendor device services, then the database, the activity manager and the
     * thread pool, and finally the process.
     */
    public static void exitApp() {
        releaseWakeLock();
        // These names must match the ones used when the tasks were scheduled; a task whose name is
        // missing here keeps running until the process dies.
        MXThreadManager.cancelScheduledTask("check_broadcast");
        MXThreadManager.cancelScheduledTask("isCallBack");
        MXThreadManager.cancelScheduledTask("check_new_order");
        MXThreadManager.cancelScheduledTask("clear_history_id");
        MXThreadManager.cancelScheduledTask("send_heartbeat");
        MXThreadManager.cancelScheduledTask("reconnect_task");
        MXThreadManager.cancelScheduledTask("fresh_token");
        MXThreadManager.cancelScheduledTask("check_deposit");
        MXThreadManager.cancelScheduledTask("check_pay_status");
        MXThreadManager.cancelScheduledTask("check_login_status");
        MXThreadManager.cancelScheduledTask("count_down");

        FaceAction.releaseWxpayface();

        Log.appenderClose();
        SocketAction.getInstance().disConnect(true);
        // Vendor services are released only on the matching hardware; a logout failure is logged
        // and teardown continues.
        if (PhoneModelUtil.isChinaUMS()) {
            try {
                BaseSystemManager.getInstance().deviceServiceLogout();
            } catch (SdkException e) {
                ExceptionUtil.doException("", e);
            }
        }
        if (PhoneModelUtil.isSXF()) {
            SXFController.getInstance().unBindPosService();
        }
        DatabaseManage.closeDB();
        MXActivityManagers.removeCurrentManager();
        MXThreadManager.release();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Records this app's package name and the name of every installed package; flag 0 requests no
     * extra details. A null list leaves packageNames empty, not null.
     */
    private void getPackageData() {
        mxPackageName = getPackageName();
        PackageManager pm = getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        packageNames = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
    }


    /**
     * Returns 0 if the package manager cannot find this package.
     */
    public static int getVersionCode(Context ctx) {
        int version = 0;
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionUtil.doException("", e);
        }
        return version;
    }


    /**
     * Returns an empty string if the package manager cannot find this package.
     */
    public static String getVersionName(Context ctx) {
        String version = "";
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionUtil.doException("", e);
        }
        return version;
    }

    /**
     * A partial wake lock keeps the CPU running with the screen off, and acquire without a timeout
     * holds it until releaseWakeLock. The null check makes repeat calls do nothing, and a missing
     * power service leaves wakeLock null.
     */
    protected void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (null != pm) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
                wakeLock.acquire();
            }
        }
    }

    /**
     * Releases only a held lock, then clears the field so a later acquireWakeLock can create a new
     * one.
     */
    public static void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }


    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; any exception yields false.
     */
    public static boolean isApkInDebug(Context ctx) {
        boolean result = false;
        try {
            result = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Decrypts the license asset with AesCoder and splits it on ';' into the API key, HTTP base,
     * socket URL and update URL, in that order.
     */
    public static void readLicense(CashierApplication cashierApplication) {
        String[] string = null;
        try {
            InputStream inputStream = cashierApplication.getResources().getAssets().open("license");

            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            string = new String(AesCoder.decode(buffer), "utf8").split(";");
            // Reached only after decryption and decoding succeed; any exception, such as a missing
            // asset or bad padding, is swallowed and leaves string null.
            IxdenorConfig.isRelease = true;
        } catch (Exception e) {
        }
        // A debuggable build always takes the built-in values and isRelease false, even with a
        // valid license.
        if (string == null || isApkInDebug(cashierApplication)) {
            string = new String[]{"YOUR_API_KEY", "https://pos.example", "wss://pos.example:10088", "https://pos.example/api/Rest/checkUpdate"};
            IxdenorConfig.isRelease = false;
        }
        // Fields are taken by index, so fewer than four parts throws out of onCreate. Example:
        // a;b;c;d gives KEY a, HTTP b, URL c and UPDATE d, but a;b;c; yields only three parts,
        // because split drops trailing empty strings.
        HttpAction.KEY = string[0];
        IxdenorConfig.HTTP = string[1];
        IxdenorConfig.URL = string[2];
        IxdenorConfig.UPDATE = string[3];
    }
}
