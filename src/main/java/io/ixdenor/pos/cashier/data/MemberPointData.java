/*
 * Holds one line of a member's point history through getters and setters only, with no checks. The
 * change and its source are kept as text rather than numbers, so nothing here parses or sums them.
 */
package io.ixdenor.pos.cashier.data;

/**
 * One point record of a member.
 */
public class MemberPointData {

    private String point_record; //积分变动
    private String from_type_text; //来源
    private String shopName;
    private String createTime;
    /**
     * An int reads 0 when the value is never set, and 0 is not the 1 noted beside this field.
     */
    private int recordType; //1 收入

    public String getPoint_record() {
        return point_record;
    }

    public void setPoint_record(String point_record) {
        this.point_record = point_record;
    }

    public String getFrom_type_text() {
        return from_type_text;
    }

    public void setFrom_type_text(String from_type_text) {
        this.from_type_text = from_type_text;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }
}
