/*
 * Holds the one text field that the JSON body of a server notice is parsed into; the class has no
 * behaviour of its own.
 */
package io.ixdenor.pos.cashier.model.socket;

/**
 * A text notice pushed by the server: action 2004 is read aloud and shown; action 2002 (logged in
 * on another device) is echoed back unchanged.
 */
public class BroadcastReceiveData {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
