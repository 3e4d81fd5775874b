/*
 * Reads the app_id string resource and treats the value "-" as meaning no OEM id is configured.
 */
package io.ixdenor.pos.cashier.app;

import android.content.res.Resources;

import io.ixdenor.pos.cashier.R;

public class OemHelper {
    // 返回oem的APP_ID，未配置（"-"）时返回null
    public static String getAppId(Resources resources) {
        String str = resources.getString(R.string.app_id);
        // The trim applies only to the comparison, so any other value is returned untrimmed.
        return str.trim().equals("-") ? null : str;
    }
    // 是否OEM
    public static boolean isOem(Resources resources) {
        return getAppId(resources) != null;
    }
}
