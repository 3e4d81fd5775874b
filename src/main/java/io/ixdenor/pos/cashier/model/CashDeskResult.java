/*
 * Carries two lists of CashDesk objects through plain accessors that keep the given list
 * instances.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

public class CashDeskResult {
    private ArrayList<CashDesk> codeList;
    /**
     * Although it is named as current info, this is a full list of the same element type as
     * codeList, not a single entry.
     */
    private ArrayList<CashDesk> currentCodeInfo;

    public ArrayList<CashDesk> getCodeList() {
        return codeList;
    }

    public void setCodeList(ArrayList<CashDesk> codeList) {
        this.codeList = codeList;
    }

    public ArrayList<CashDesk> getCurrentCodeInfo() {
        return currentCodeInfo;
    }

    public void setCurrentCodeInfo(ArrayList<CashDesk> currentCodeInfo) {
        this.currentCodeInfo = currentCodeInfo;
    }
}
