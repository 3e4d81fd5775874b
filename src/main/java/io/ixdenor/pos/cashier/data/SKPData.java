/*
 * Holds one goods_detail line of a voucher payment. The only constructor takes all three values,
 * so there is no no-argument constructor.
 */
package io.ixdenor.pos.cashier.data;

/**
 * One product sent with a voucher payment (goods_detail): barcode, quantity and unit price in fen.
 */
public class SKPData {

    private String goods_id;
    private int quantity;
    /**
     * An int in fen, so a unit price of 12.50 yuan is passed as 1250. No fraction of a fen can be
     * held.
     */
    private int price;

    public SKPData(String goods_id, int quantity, int price) {
        this.goods_id = goods_id;
        this.quantity = quantity;
        this.price = price;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
