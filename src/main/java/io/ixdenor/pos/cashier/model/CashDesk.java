/*
 * Bean for one cash desk sent by the server, plus a local selection flag for the picker list.
 */
package io.ixdenor.pos.cashier.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 收银台. selected marks the desk picked in the choose-desk dialog.
 */
public class CashDesk {

    private long codeId; //收银台id
    private String codeName; //收银台名称
    /**
     * Excluded from serialization, so the picked state is never written when the object is turned
     * back into JSON; it starts false.
     */
    @JSONField(serialize = false)
    private boolean selected;

    public long getCodeId() {
        return codeId;
    }

    public void setCodeId(long codeId) {
        this.codeId = codeId;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
