/*
 * Holds the list of open order modules. module stays null until set, so a membership test has to
 * handle null first.
 */
package io.ixdenor.pos.cashier.data;

import java.util.ArrayList;

/**
 * Mall settings: module lists the order modules that are open, such as eatIn and reserve_order.
 */
public class ShopMallSetting {

    private ArrayList<String> module;

    public ArrayList<String> getModule() {
        return module;
    }

    public void setModule(ArrayList<String> module) {
        this.module = module;
    }
}
