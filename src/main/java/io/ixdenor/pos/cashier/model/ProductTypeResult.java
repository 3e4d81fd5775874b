/*
 * Wraps the cateList of ProductType entries, which is null until setCateList is called.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

public class ProductTypeResult {
    private ArrayList<ProductType> cateList;
    public ArrayList<ProductType> getCateList() {
        return cateList;
    }

    public void setCateList(ArrayList<ProductType> cateList) {
        this.cateList = cateList;
    }
}
