/*
 * Wraps one list of DepositoryData under the name warehouse, stored by reference.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

public class DepositoryResult {

    private ArrayList<DepositoryData> warehouse;

    public ArrayList<DepositoryData> getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(ArrayList<DepositoryData> warehouse) {
        this.warehouse = warehouse;
    }
}
