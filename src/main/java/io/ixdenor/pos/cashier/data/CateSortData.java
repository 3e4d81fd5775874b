/*
 * Builds a tree of sort entries through child, which stays null until it is set; the only
 * constructor needs the id and the sort value.
 */
package io.ixdenor.pos.cashier.data;

import java.util.ArrayList;

/**
 * One entry of a category sort request: the category id, its sort value and the order of its
 * children.
 */
public class CateSortData {

    private long id;
    private int sort;
    /**
     * Entries for the sub-categories, each in the same shape.
     */
    private ArrayList<CateSortData> child;

    public CateSortData(long id, int sort) {
        this.id = id;
        this.sort = sort;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public ArrayList<CateSortData> getChild() {
        return child;
    }

    public void setChild(ArrayList<CateSortData> child) {
        this.child = child;
    }
}
