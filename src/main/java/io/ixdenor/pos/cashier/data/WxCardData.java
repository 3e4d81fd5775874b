/*
 * Holds one WeChat card offered for binding to a product: its id, title and listType. All three
 * are plain values, and listType is kept as the raw number with no mapping here.
 */
package io.ixdenor.pos.cashier.data;

/**
 * A WeChat card that can be bound to a product.
 */
public class WxCardData {

    private long id;
    private String title;
    private int listType; //卡券类型

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }
}
