/*
 * Pairs a category id with its name, and lets the name represent the object wherever toString is
 * used.
 */
package io.ixdenor.pos.cashier.model;

/**
 * A category of deposit items.
 */
public class ProductType {

    private long id;
    private String categoryName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * The category spinner shows each entry through toString, so it gives the name.
     */
    @Override
    public String toString() {
        // Null when categoryName was never set.
        return categoryName;
    }
}
