/*
 * Generic outgoing frame: an action code, a typed body, an optional header and a uuid, read
 * through getters when the frame is serialised. Subclasses such as the heartbeat add their own
 * fields beside these.
 */
package io.ixdenor.pos.cashier.model.socket;

import com.drasatro.frame.utils.MXUtilsUuid;

/**
 * A frame sent to the server: action is the action code, data the content; the login frame's header
 * names the request to send again after login. Each frame gets its own uuid when it is built, so
 * the reply to it can be matched.
 */
public class SocketBaseData<T> {

    private int action;
    private T data;
    private HeaderData header;
    /**
     * The initializer runs before either constructor body, so every new frame gets a fresh id;
     * setUuid is the only way to replace it.
     */
    private String uuid = MXUtilsUuid.getUUIDNoLine();

    public SocketBaseData(int action, T data) {
        this.action = action;
        this.data = data;
    }

    /**
     * The two-argument constructor leaves header null.
     */
    public SocketBaseData(int action, T data, HeaderData header) {
        this(action, data);
        this.header = header;
    }

    public int getAction() {
        return action;
    }

    public T getData() {
        return data;
    }

    public HeaderData getHeader() {
        return header;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
