/*
 * Plain holder for the error code and message parsed from a server frame's data; it only stores
 * them, and acting on the code is left to its callers.
 */
package io.ixdenor.pos.cashier.model.socket;

/**
 * The error code in a frame's content: 0 fine, 1 and 2 show errMsg, 40001 and 40002 need a token
 * refresh, 40003 a new login.
 */
public class SocketResponseBaseData {

    private int errCode;
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
