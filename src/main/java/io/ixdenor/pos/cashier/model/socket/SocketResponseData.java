/*
 * Incoming frame as parsed in the first pass: action and uuid are read directly, while data and
 * header stay raw strings for a second parse.
 */
package io.ixdenor.pos.cashier.model.socket;

/**
 * A frame from the server. data and header stay JSON text and are parsed by action into their
 * types.
 */
public class SocketResponseData {

    private int action;
    /**
     * Raw JSON whose type depends on action, for example VerifyTimeData for 1001 or
     * BroadcastReceiveData for 2004.
     */
    private String data;
    private String header;
    private String uuid; //所回应的请求帧的 uuid

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
