/*
 * Holds a property name and its values in two lists. value is the list written as JSON, and
 * propertyValueData is the editable copy the screen works on. The two lists are not linked, so
 * value changes only when code copies the edited values back.
 */
package io.ixdenor.pos.cashier.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 商品属性. A product property with its values. propertyValueData holds the values while they are
 * edited and is not sent; value is rebuilt from it when the edit is confirmed.
 */
public class PropertyData {

    private String name;
    /**
     * Both lists start empty, not null, so callers can add to them at once.
     */
    private ArrayList<String> value = new ArrayList<>();
    @JSONField(serialize = false)
    private ArrayList<PropertyValueData> propertyValueData = new ArrayList<>();
    /**
     * Marks an entry that stands for the add button at the end of the list rather than a real
     * property. Like the edit list, it is kept out of written JSON.
     */
    @JSONField(serialize = false)
    private boolean addButton; //列表末尾的添加按钮

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getValue() {
        return value;
    }

    public void setValue(ArrayList<String> value) {
        this.value = value;
    }

    public ArrayList<PropertyValueData> getPropertyValueData() {
        return propertyValueData;
    }

    public void setPropertyValueData(ArrayList<PropertyValueData> propertyValueData) {
        this.propertyValueData = propertyValueData;
    }

    public boolean isAddButton() {
        return addButton;
    }

    public void setAddButton(boolean addButton) {
        this.addButton = addButton;
    }
}
