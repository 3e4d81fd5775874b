/*
 * Bean for one announcement-type option in a choice list, with a local selection flag.
 */
package io.ixdenor.pos.cashier.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A cloud speaker announcement type option; value is the type value.
 */
public class CloudSpeakerType {

    private String name;
    private int value;
    /**
     * Not serialized, so only name and value are written when the option is turned back into JSON;
     * it starts false.
     */
    @JSONField(serialize = false)
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
