/*
 * Holds one delivery option of a product: key identifies it, name is its text, and selected marks
 * whether it is chosen. Nothing here keeps the options exclusive of each other.
 */
package io.ixdenor.pos.cashier.data;

/**
 * A delivery option of a product.
 */
public class SendTypeData {

    private String key;
    private String name;
    private boolean selected;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
