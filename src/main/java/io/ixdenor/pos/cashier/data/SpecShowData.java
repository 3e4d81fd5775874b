/*
 * Pairs a spec name with this SKU's value for it on the SKU editor. Both are plain text, kept as
 * given.
 */
package io.ixdenor.pos.cashier.data;

/**
 * One spec shown on the SKU editor: the spec name and this SKU's value for it.
 */
public class SpecShowData {

    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
