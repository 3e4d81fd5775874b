/*
 * Plain holder for the confirmed deposit: the member's nickname, the creation time as received,
 * and the items deposited, each set and read back unchanged.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

/**
 * The deposit the member confirmed, printed as the deposit receipt.
 */
public class DepositSuccessResult {

    private String nickName;
    private String createTime;
    /**
     * Null until setProductList runs, and the list passed in is kept by reference, so later
     * changes to that list show here too.
     */
    private ArrayList<ProductData> productList;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ArrayList<ProductData> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ProductData> productList) {
        this.productList = productList;
    }
}
