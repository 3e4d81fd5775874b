/*
 * Stand-in for the class of the same name in the UMS cashier SDK (the SDK is only on UMS
 * terminals).
 */
package com.dorsaza.cashier.util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** dp converted to whole pixels of this screen, rounded. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
