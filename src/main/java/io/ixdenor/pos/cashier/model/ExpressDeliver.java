/*
 * Wraps a single courier name so that a list of these objects can feed a spinner directly.
 */
package io.ixdenor.pos.cashier.model;

/**
 * A courier company.
 */
public class ExpressDeliver {

    private String expressName;

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    /**
     * The courier spinner shows each entry through toString, so it gives the name.
     */
    @Override
    public String toString() {
        // Gives null when expressName was never set.
        return expressName;
    }
}
