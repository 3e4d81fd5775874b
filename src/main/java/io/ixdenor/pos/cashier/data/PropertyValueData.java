/*
 * Wraps one property value so the edit list holds items that can change. The empty constructor
 * leaves value null.
 */
package io.ixdenor.pos.cashier.data;

/**
 * One property value being edited.
 */
public class PropertyValueData {

    private String value;

    public PropertyValueData() {
    }

    public PropertyValueData(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
