/*
 * Mutable bean read and written with fastjson. selected marks the day picked on screen and,
 * through JSONField, is left out of what fastjson writes.
 */
package io.ixdenor.pos.cashier.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * One bookable day: the date, the weekday and the hours that can still be chosen.
 */
public class DateData {

    /**
     * Kept as text in the form shown; it is not parsed to a date here.
     */
    private String date; //yyyy-MM-dd
    private String wk; //星期
    private ArrayList<Integer> time; //可选的小时
    @JSONField(serialize = false)
    private boolean selected;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWk() {
        return wk;
    }

    public void setWk(String wk) {
        this.wk = wk;
    }

    public ArrayList<Integer> getTime() {
        return time;
    }

    public void setTime(ArrayList<Integer> time) {
        this.time = time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
