/*
 * Holds one titled group of statistics as a list of rows, each row a list of strings.
 */
package io.ixdenor.pos.cashier.model;

import java.util.ArrayList;

/**
 * One group of the shift statistics: a title and rows of text columns.
 */
public class SettleAccount {

    private String title;
    /**
     * The outer list is the rows and each inner list is one row's column texts; it is null until
     * set, so callers must check before iterating.
     */
    private ArrayList<ArrayList<String>> item;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<ArrayList<String>> getItem() {
        return item;
    }

    public void setItem(ArrayList<ArrayList<String>> item) {
        this.item = item;
    }
}
