/*
 * Wraps a list of ShopPaySetting entries as recordList, which has no default and stays null until
 * set, so callers must check it.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

/**
 * The shop's payment channel settings.
 */
public class ShopPaySettingResult {

    private ArrayList<ShopPaySetting> recordList;

    public ArrayList<ShopPaySetting> getRecordList() {
        return recordList;
    }

    public void setRecordList(ArrayList<ShopPaySetting> recordList) {
        this.recordList = recordList;
    }
}
