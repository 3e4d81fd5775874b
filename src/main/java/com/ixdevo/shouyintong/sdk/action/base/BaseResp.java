/*
 * Holds a reply's result code, message and version. isSuccessful is true only when the code is 0,
 * so a fresh reply with the default code counts as a success.
 */
package com.ixdevo.shouyintong.sdk.action.base;

import java.io.Serializable;

public abstract class BaseResp implements Serializable {
  public int mCode;
  public String mMsg;
  public String version;

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public boolean isSuccessful() {
        return mCode == 0;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
