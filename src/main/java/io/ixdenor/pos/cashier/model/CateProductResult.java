/*
 * Bundles a category list with a product list for one category-based lookup. Both are stored and
 * returned by reference, with no check that the products match the categories.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.CateProductData;
import io.ixdenor.pos.cashier.data.CategoryData;

import java.util.ArrayList;

/**
 * 类目下的sku信息
 */
public class CateProductResult {

    //类目列表
    private ArrayList<CategoryData> cateList;

    //产品列表
    private ArrayList<CateProductData> productInfo;

    public ArrayList<CategoryData> getCateList() {
        return cateList;
    }

    public void setCateList(ArrayList<CategoryData> cateList) {
        this.cateList = cateList;
    }

    public ArrayList<CateProductData> getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ArrayList<CateProductData> productInfo) {
        this.productInfo = productInfo;
    }
}
