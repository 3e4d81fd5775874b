/*
 * Wraps the list of categories in a single field, catArray, which stays null until set.
 */
package io.ixdenor.pos.cashier.data;

import java.util.ArrayList;

public class CateArray {
    private ArrayList<CategoryData> catArray;

    public ArrayList<CategoryData> getCatArray() {
        return catArray;
    }

    public void setCatArray(ArrayList<CategoryData> catArray) {
        this.catArray = catArray;
    }
}
