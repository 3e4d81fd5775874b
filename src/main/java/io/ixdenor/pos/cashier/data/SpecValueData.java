/*
 * Wraps one spec value so the edit list holds items that can change. The empty constructor leaves
 * value null.
 */
package io.ixdenor.pos.cashier.data;

/**
 * One spec value being edited.
 */
public class SpecValueData {

    private String value;

    public SpecValueData() {
    }

    public SpecValueData(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
