/*
 * A name and value pair of plain strings, stored and returned unchanged with no validation; both
 * start as null.
 */
package io.ixdenor.pos.cashier.model;

/**
 * One extended form field of an order: its name and the value entered.
 */
public class ExtendFormData {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
