/*
 * Describes a code offered for speaker binding: its id, its kind as an int, its display name, and
 * a selection flag kept on the device.
 */
package io.ixdenor.pos.cashier.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A code that can be bound to a cloud speaker: objectType 1 staff code, 2 payment code, 3 table
 * code.
 */
public class PayCode {

    private long id;
    /**
     * Held as a raw int; values outside 1 to 3 are stored without any check.
     */
    private int objectType;
    private String realname; //码的名称
    /**
     * Left out when fastjson serializes a PayCode, so the selection is not written into JSON built
     * from it.
     */
    @JSONField(serialize = false)
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
