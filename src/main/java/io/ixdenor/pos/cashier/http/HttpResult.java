/*
 * Mutable bean for the server's answer wrapper; callers compare status with the codes below before
 * they parse data, and the three token codes split into refresh-and-retry versus a new login.
 */
package io.ixdenor.pos.cashier.http;

/**
 * The envelope of every server answer, over HTTP ({@link HttpAction}) and inside the websocket
 * frames ({@code SocketAction}): {"status": int, "message": String, "data": String}.
 * Status {@link #SUCCESS} (1) means success; data is the answer's own JSON text (an object,
 * a list or a plain value), kept as a string so each receiver parses it into its own model.
 */
public class HttpResult {

    /** The request was done; data holds the answer. */
    public static final int SUCCESS = 1;
    /** The access token has expired: refresh it and send the request again. */
    public static final int TOKEN_EXPIRED = 40001;
    /** The access token is unknown to the server: refresh it and send the request again. */
    public static final int TOKEN_INVALID = 40002;
    /** The login itself is gone (refresh token expired too): the user must log in again. */
    public static final int NEED_LOGIN = 40003;

    /**
     * A primitive int, so an answer without a status field reads as 0, which matches none of the
     * codes above and so is neither success nor a token case.
     */
    private int status;
    private String message;
    /**
     * Raw JSON text, left unparsed here; null when the answer carries no data.
     */
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
