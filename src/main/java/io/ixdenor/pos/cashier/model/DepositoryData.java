/*
 * Pairs a warehouse id with its display name, and lets the name stand in for the whole object
 * wherever toString is used.
 */
package io.ixdenor.pos.cashier.model;

/**
 * 寄存仓库. A deposit warehouse.
 */
public class DepositoryData {

    private long id;
    private String warehouse; //仓库名称

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    /**
     * The warehouse spinner shows each entry through toString, so it gives the name.
     */
    @Override
    public String toString() {
        // Returns null when no name has been set, so no fallback text is produced.
        return warehouse;
    }
}
