/*
 * Mutable pair of an option's text and whether it is ticked, with plain accessors.
 */
package io.ixdenor.pos.cashier.data;

/**
 * One option of a single- or multi-choice custom form field.
 */
public class CustomChooseData {

    private String value;
    private boolean selected;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
