/*
 * Holds the login frame's header; the no-argument constructor lets a JSON library build it, and
 * the other constructor sets the action directly.
 */
package io.ixdenor.pos.cashier.model.socket;

/**
 * Header of the login frame: action is the request to send again once logged in, 0 for none.
 */
public class HeaderData {

    private int action;

    public HeaderData() {
    }

    public HeaderData(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
