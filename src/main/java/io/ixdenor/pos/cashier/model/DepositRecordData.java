/*
 * Describes one deposit or withdrawal record as plain fields. Quantities are kept as strings and
 * the record type as an int, with a separate display text. An isExpand flag is also held for
 * toggling the record in a view.
 */
package io.ixdenor.pos.cashier.model;

/**
 * 存取记录信息
 */
public class DepositRecordData {

    private long id;

    /**
     * Nothing here keeps recordType and recordTypeText consistent; each is set on its own.
     */
    private int recordType; //操作类型(1 存取生成;0:未生效;2:取消)

    /**
     * A separate int flag; it is not derived from recordType even though the type also has a
     * cancel value.
     */
    private int isCancel; //是否取消操作

    /**
     * The before, change and after quantities are strings, so any arithmetic on them needs parsing
     * first. Nothing checks that pre plus operate equals after.
     */
    private String preNum; //操作前数量

    private String operateNum; //操作数量

    private String afterNum; //操作后数量

    private String createTime;

    private String unit; //操作数量的单位

    /**
     * The boolean getter is isExpand() and the setter is setExpand(), so both accessors refer to
     * the same stored flag.
     */
    private boolean isExpand;//是否展开

    private String boxName;//物品所在格子

    private String recordTypeText;//操作类型的文字

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }

    public String getPreNum() {
        return preNum;
    }

    public void setPreNum(String preNum) {
        this.preNum = preNum;
    }

    public String getOperateNum() {
        return operateNum;
    }

    public void setOperateNum(String operateNum) {
        this.operateNum = operateNum;
    }

    public String getAfterNum() {
        return afterNum;
    }

    public void setAfterNum(String afterNum) {
        this.afterNum = afterNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRecordTypeText() {
        return recordTypeText;
    }

    public void setRecordTypeText(String recordTypeText) {
        this.recordTypeText = recordTypeText;
    }
}
