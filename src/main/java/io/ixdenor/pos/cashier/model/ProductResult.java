/*
 * Wraps the list of deposit items as a single field, stored by reference and null until
 * setProductList runs.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

/**
 * The items that can be deposited.
 */
public class ProductResult {

    private ArrayList<ProductData> productList;

    public ArrayList<ProductData> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ProductData> productList) {
        this.productList = productList;
    }
}
