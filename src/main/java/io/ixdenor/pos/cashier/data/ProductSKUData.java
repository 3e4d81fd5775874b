/*
 * Holds one SKU's spec text and its stock count for the product list. stock is an int, so it reads
 * 0 when never set.
 */
package io.ixdenor.pos.cashier.data;

/**
 * The spec and stock of one SKU in the product list.
 */
public class ProductSKUData {

    private String spec;
    private int stock;

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
