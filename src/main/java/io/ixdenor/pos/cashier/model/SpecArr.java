/*
 * Keeps a product's spec list and SKU list together with a fastjson string snapshot and a rollback
 * flag. initJsonData serializes the bean into jsonData, and because the two excluded fields are
 * left out, the string holds only skuSpec and skuList; restoring means parsing jsonData back into
 * the lists. needRollBack is set and read by callers, and the bean itself never acts on it.
 */
package io.ixdenor.pos.cashier.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import io.ixdenor.pos.cashier.data.SKUData;
import io.ixdenor.pos.cashier.data.SpecData;

import java.util.ArrayList;

/**
 * The specs and SKUs of a product, with a JSON snapshot taken when editing starts so the edits can
 * be dropped. jsonData and needRollBack are kept out of the JSON, so a snapshot holds only the
 * specs.
 */
public class SpecArr {

    @JSONField(serialize = false)
    private String jsonData;
    @JSONField(serialize = false)
    private boolean needRollBack; //规格有修改但未确认
    /**
     * Both lists start empty rather than null, so a fresh bean snapshots as two empty arrays and
     * callers can add to them without a null check.
     */
    private ArrayList<SpecData> skuSpec = new ArrayList<>();
    private ArrayList<SKUData> skuList = new ArrayList<>();

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public boolean isNeedRollBack() {
        return needRollBack;
    }

    public void setNeedRollBack(boolean needRollBack) {
        this.needRollBack = needRollBack;
    }

    public ArrayList<SpecData> getSkuSpec() {
        return skuSpec;
    }

    public void setSkuSpec(ArrayList<SpecData> skuSpec) {
        this.skuSpec = skuSpec;
    }

    public ArrayList<SKUData> getSkuList() {
        return skuList;
    }

    public void setSkuList(ArrayList<SKUData> skuList) {
        this.skuList = skuList;
    }

    /**
     * Overwrites any earlier snapshot with the current state; call it before the edits start.
     */
    public void initJsonData() {
        // fastjson reads the values through the getters, so whatever getSkuSpec and getSkuList
        // return at this moment is what gets stored; since jsonData is excluded, an older snapshot
        // is never nested inside the new one.
        jsonData = JSON.toJSONString(this);
    }
}
