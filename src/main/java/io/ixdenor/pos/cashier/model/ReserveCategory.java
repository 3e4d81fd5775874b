/*
 * Holds a category's numeric id and display name as a mutable bean, filled and read only through
 * its setters and getters.
 */
package io.ixdenor.pos.cashier.model;

/**
 * An appointment service category.
 */
public class ReserveCategory {

    /**
     * A primitive long, so the id reads as 0 until it is set.
     */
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
}
