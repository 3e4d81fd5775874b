/*
 * Holds a list of PropertyData and can take a JSON snapshot of itself with fastjson. initJsonData
 * stores that text in backupJson, and the serialize = false annotations keep backupJson and
 * needRollBack out of the output, so the snapshot carries only the properties list.
 */
package io.ixdenor.pos.cashier.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class PropertyArrayData {

    @JSONField(serialize = false)
    private String backupJson;
    @JSONField(serialize = false)
    // 记录规格变化
    private boolean needRollBack = false;
    // 规格列表
    private ArrayList<PropertyData> properties = new ArrayList<>();

    public String getBackupJson() {
        return backupJson;
    }

    public void setBackupJson(String backupJson) {
        this.backupJson = backupJson;
    }

    public boolean isNeedRollBack() {
        return needRollBack;
    }

    public void setNeedRollBack(boolean needRollBack) {
        this.needRollBack = needRollBack;
    }

    public ArrayList<PropertyData> getProperties() {
        return properties;
    }

    public void setProperties(ArrayList<PropertyData> properties) {
        this.properties = properties;
    }

    /**
     * Call this after properties is filled; later edits to the list show up in backupJson only
     * after it is called again.
     */
    public void initJsonData(){
        backupJson = JSON.toJSONString(this);
    }


}
