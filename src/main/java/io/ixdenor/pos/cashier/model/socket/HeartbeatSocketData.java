/*
 * Builds the heartbeat frame: on top of the base frame's action, data and uuid it adds a timestamp
 * and an MD5 sign, plus a local miss counter. The caller sets the timestamp (and uuid, if it is
 * renewed) before calling createSign, because the sign is computed from those values and goes
 * stale when they change.
 */
package io.ixdenor.pos.cashier.model.socket;

import com.alibaba.fastjson.annotation.JSONField;
import com.drasatro.frame.utils.MXUtilsMD5;

import io.ixdenor.pos.cashier.http.HttpAction;

/**
 * The heartbeat frame (action 1). Each send gets a new uuid and timestamp and is signed again;
 * tryCount counts the heartbeats in a row without a reply and is only kept locally.
 */
public class HeartbeatSocketData extends SocketBaseData<Object> {

    private long timestamp;
    private String sign;
    /**
     * The annotation keeps the counter out of JSON, so it never reaches the server; plusTryCount
     * raises it and setTryCount resets it.
     */
    @JSONField(serialize = false)
    private int tryCount;

    public HeartbeatSocketData(int action, Object data) {
        super(action, data);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public void plusTryCount() {
        tryCount++;
    }

    /**
     * Signs the frame the same way the app signs its web links: the fields in name order
     * ("action=1&timestamp=...&uuid=...") plus "&key=" and HttpAction.KEY, hashed with MD5
     * twice, each digest upper-cased. The sign field itself is not part of the text.
     */
    public void createSign(HeartbeatSocketData data) {
        // The values are read from the argument but the result is stored in this object's sign.
        // Example: action 1, timestamp 1500 and uuid ab give
        // "action=1&timestamp=1500&uuid=ab&key=" followed by the key.
        String text = "action=" + data.getAction() + "&timestamp=" + data.getTimestamp()
                + "&uuid=" + data.getUuid() + "&key=" + HttpAction.KEY;
        // The inner digest is upper-cased before it is hashed again, so the outer hash runs over
        // upper-case hex; dropping either case step gives a different sign.
        sign = MXUtilsMD5.getMD5Code(MXUtilsMD5.getMD5Code(text).toUpperCase()).toUpperCase();
    }
}
