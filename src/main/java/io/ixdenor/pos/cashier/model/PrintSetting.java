/*
 * Holds the POS print settings as boolean switches plus one product id and name to print. All
 * switches default to false, productId to 0 and productName to null. No method here reads one
 * switch to decide another.
 */
package io.ixdenor.pos.cashier.model;

//pos端打印设置
public class PrintSetting {
    private boolean autoPrint;
    private boolean pay;
    private boolean market;
    private boolean recharge;
    private boolean cardCoupon;
    /**
     * The field name starts with a capital letter while its accessors are isTimesCard and
     * setTimesCard. The setter assigns it without this because the lowercase parameter name does
     * not shadow the field.
     */
    private boolean TimesCard;
    //打印商品
    private long productId;
    //商品名称
   private String productName;

    public boolean isAutoPrint() {
        return autoPrint;
    }

    public void setAutoPrint(boolean autoPrint) {
        this.autoPrint = autoPrint;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public boolean isMarket() {
        return market;
    }

    public void setMarket(boolean market) {
        this.market = market;
    }

    public boolean isRecharge() {
        return recharge;
    }

    public void setRecharge(boolean recharge) {
        this.recharge = recharge;
    }

    public boolean isCardCoupon() {
        return cardCoupon;
    }

    public void setCardCoupon(boolean cardCoupon) {
        this.cardCoupon = cardCoupon;
    }

    public boolean isTimesCard() {
        return TimesCard;
    }

    public void setTimesCard(boolean timesCard) {
        TimesCard = timesCard;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
