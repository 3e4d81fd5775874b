/*
 * Static helpers that read the running platform's API level and convert dp to pixels with the
 * screen density.
 */
package info.brilezo.anframe.utils;

import android.content.Context;
import android.os.Build;

/**
 * Device facts: the platform version and screen density conversions.
 */
public class MXUtilsDevice {

    /**
     * True when the device runs the given API level or a later one.
     */
    public static boolean checkBuildVersion(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /**
     * Converts density-independent pixels to whole pixels for this screen, rounded to nearest.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5 px.
        return (int) (dipValue * scale + 0.5f);
    }
}
