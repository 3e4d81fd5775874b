/*
 * Splits PosLogData records into a failed list and a successful list, each stored by reference.
 * Either list may be null when unset.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.database.data.PosLogData;

import java.util.ArrayList;

public class PayLogResult {

    private ArrayList<PosLogData> faileList;
    private ArrayList<PosLogData> successList;

    public ArrayList<PosLogData> getFaileList() {
        return faileList;
    }

    public void setFaileList(ArrayList<PosLogData> faileList) {
        this.faileList = faileList;
    }

    public ArrayList<PosLogData> getSuccessList() {
        return successList;
    }

    public void setSuccessList(ArrayList<PosLogData> successList) {
        this.successList = successList;
    }
}
