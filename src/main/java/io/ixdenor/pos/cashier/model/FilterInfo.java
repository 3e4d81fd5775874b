/*
 * Two-string option whose key and value are set and read separately; nothing here keeps them
 * consistent or checks either for null.
 */
package io.ixdenor.pos.cashier.model;

/**
 * A bill filter option: key is the value sent to the server, value the text shown.
 */
public class FilterInfo {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
