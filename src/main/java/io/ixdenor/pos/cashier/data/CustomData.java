/*
 * Mutable pair of strings with plain accessors; both stay null until set.
 */
package io.ixdenor.pos.cashier.data;

/**
 * One custom form field on a bill: its name and the value entered.
 */
public class CustomData {

    private String formName;
    /**
     * The entered text, held as a string whatever the field.
     */
    private String value;

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
