/*
 * Adds a customOrderId string to the base reply's code, message and version.
 */
package com.ixdevo.shouyintong.sdk.action.base;

public class BaseTransResp extends BaseResp {

    public String customOrderId;
}
