/*
 * Bean for the face-pay credential: the answer's fields come in through the setters, while
 * receiveTime is stamped when the object is created, so isExpired measures the credential's age
 * against the local clock. isExpired is marked not to be serialized, so writing the object back to
 * JSON adds no expired flag.
 */
package io.ixdenor.pos.cashier.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The WeChat face-pay SDK credential (authinfo) with the app and merchant ids it belongs to. The
 * credential is valid for expiresIn seconds from the moment it was received.
 */
public class AuthInfoData {

    private String authInfo;
    private String appid;
    private String subAppid;
    private String mchId;
    private String subMchId;
    private int expiresIn; //有效秒数
    /**
     * Has no setter, so it keeps the moment this object was built.
     */
    private long receiveTime = System.currentTimeMillis(); //收到凭证的时间

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSubAppid() {
        return subAppid;
    }

    public void setSubAppid(String subAppid) {
        this.subAppid = subAppid;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getSubMchId() {
        return subMchId;
    }

    public void setSubMchId(String subMchId) {
        this.subMchId = subMchId;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     * True once expiresIn seconds have passed since this object was built from the response; a
     * missing expiresIn counts as already expired so the SDK asks for a new one.
     */
    @JSONField(serialize = false)
    public boolean isExpired() {
        // 1000L forces long arithmetic, so a large expiresIn cannot overflow int; for example,
        // expiresIn 3600 gives receiveTime plus 3,600,000 ms, and with 0 the check is true at
        // once.
        return System.currentTimeMillis() >= receiveTime + expiresIn * 1000L;
    }
}
