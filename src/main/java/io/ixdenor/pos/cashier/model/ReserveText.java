/*
 * Pairs a form field name with the text entered for it; both are plain strings that are stored and
 * returned with no checks.
 */
package io.ixdenor.pos.cashier.model;

/**
 * One custom form field of an appointment: its name and the value entered.
 */
public class ReserveText {

    private String formName;
    /**
     * Null until set; the bean never fills in a default.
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
