package com.ixdevo.shouyintong.sdk.action.base;

import android.os.Bundle;

/**
 * Base for requests sent through SytApi; subclasses name their type and check their own fields.
 */
public abstract class BaseReq {

    //判断是否打印小票
    public boolean isPrintTicket = true;

    /**
     * Gets the type of this request.
     *
     * @return The type of the request.
     */
    public abstract String getType();

    /**
     * Empty by default, so a subclass that adds fields must write them here itself.
     */
    public void toBundle(Bundle bundle) {
    }

    public void fromBundle(Bundle bundle) {
    }

    public abstract boolean checkArgs();

}
