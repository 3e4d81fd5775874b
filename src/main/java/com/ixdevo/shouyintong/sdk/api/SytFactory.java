/*
 * Each createSytIml call returns a new DefaultApiImpV1 built from the given context.
 */
package com.ixdevo.shouyintong.sdk.api;

import android.content.Context;

public class SytFactory {

    public static SytApi createSytIml(Context context) {
        return new DefaultApiImpV1(context);
    }

}
