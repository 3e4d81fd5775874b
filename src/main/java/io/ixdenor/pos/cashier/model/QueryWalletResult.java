/*
 * Holds the member's WalletRecordData page in walletList, null until set, and moreWalletList,
 * empty from construction; the lists are stored as given with no copying or merging.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.WalletRecordData;

import java.util.ArrayList;

/**
 * A page of the member's balance records.
 */
public class QueryWalletResult {

    private ArrayList<WalletRecordData> walletList;
    /**
     * Calling setMoreWalletList(null) makes getMoreWalletList return null.
     */
    private ArrayList<WalletRecordData> moreWalletList = new ArrayList<>();

    public ArrayList<WalletRecordData> getWalletList() {
        return walletList;
    }

    public void setWalletList(ArrayList<WalletRecordData> walletList) {
        this.walletList = walletList;
    }

    public ArrayList<WalletRecordData> getMoreWalletList() {
        return moreWalletList;
    }

    public void setMoreWalletList(ArrayList<WalletRecordData> moreWalletList) {
        this.moreWalletList = moreWalletList;
    }
}
