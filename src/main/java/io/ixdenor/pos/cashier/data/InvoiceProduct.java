/*
 * Mutable bean that pairs an item's id and name with its tax rate.
 */
package io.ixdenor.pos.cashier.data;

import java.math.BigDecimal;

/**
 * An invoicing item and its tax rate.
 */
public class InvoiceProduct {

    private long id;
    private String productName;
    /**
     * BigDecimal keeps a rate such as 0.13 exact, which a double could not.
     */
    private BigDecimal taxRate; //税率，如 0.13

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(BigDecimal taxRate) {
        this.taxRate = taxRate;
    }
}
