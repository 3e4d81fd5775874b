/*
 * Base application that sets up shared state: its constructor creates a single-thread pool named
 * controller, and onCreate initializes MXUtilsPreferences and records the instance for the static
 * isBackground overload. isBackground scans running processes for one named after the package and
 * reports whether its importance is background. stop ends the process outright, and subclasses
 * define exit.
 */
package info.brilezo.anframe.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.drasatro.frame.thread.MXThreadManager;

import java.util.List;

import info.brilezo.anframe.utils.MXUtilsPreferences;

/**
 * 程序
 */
public abstract class MXApplication extends Application {

    private static MXApplication instance;

    public MXApplication() {
        super();

        MXThreadManager.createNewSinglePool("controller");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MXUtilsPreferences.initialize(this);

        instance = this;
    }

    public static boolean isBackground(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            }
        }

        // No listed process carries this package name.
        return false;
    }

    public static boolean isBackground(){
        // Uses the instance stored in onCreate, which is null before then.
        return isBackground(instance);
    }

    public void stop() {
        android.os.Process.killProcess(android.os.Process.myPid()); // 杀死当前进程

        System.exit(0);
    }

    abstract public void exit();

}
