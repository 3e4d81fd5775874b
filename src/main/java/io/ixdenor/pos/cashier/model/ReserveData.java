/*
 * Describes one bookable product in the reservation list: id, name, image, prices, duration,
 * status, time slots, sale-out and staff flags, and custom-booking settings. selected is the only
 * field with an explicit initialiser, so a new object starts unselected. Integer flags such as
 * isRelateStaff, isSaleOut and isCustom read 0 until set. The class only stores values and does no
 * checks across fields.
 */
package io.ixdenor.pos.cashier.model;

import io.ixdenor.pos.cashier.data.CustomAppointmentData;
import io.ixdenor.pos.cashier.data.DateData;

import java.math.BigDecimal;
import java.util.ArrayList;

//预约商品
public class ReserveData {

    //附加属性:是否选中
    private boolean selected = false;
    private String img;//图片
    private long id;

    /**
     * Counted in minutes as an int, so 0 means no duration was set.
     */
    private int duration;//可选择时长（单位：分钟）
    private int status;//商品状态
    private String reserveName;//商品名称
    /**
     * price and linePrice are BigDecimal and null until set. Nothing here compares them or
     * requires price to be at most linePrice.
     */
    private BigDecimal price;//费用

    /**
     * A list of DateData, null until set, not sorted or checked here.
     */
    private ArrayList<DateData> orderTimer;//预约时间
    private BigDecimal linePrice;//原价
    private String introduction;//介绍
    private int isRelateStaff;//是否关联员工 1是0否
    /**
     * An int flag rather than a boolean, so any nonzero value a reader treats as sold out must be
     * agreed outside this class.
     */
    private int isSaleOut;//是否售罄
    private int consumePersonNum;//消费人数
    /**
     * Kept as a string, so no date or time parsing happens in this class.
     */
    private String endOrderTime;//截止时间
    private int isCustom; //是否是定制
    /**
     * customShowType and reserveFormSetting hold the custom-booking settings. Nothing here ties
     * them to isCustom, so they can hold values whatever isCustom says.
     */
    private  int customShowType;//定制预约时间的显示方式
    private ArrayList<CustomAppointmentData> reserveFormSetting;//定制的表单
    public int getConsumePersonNum() {
        return consumePersonNum;
    }

    public void setConsumePersonNum(int consumePersonNum) {
        this.consumePersonNum = consumePersonNum;
    }

    public int getIsSaleOut() {
        return isSaleOut;
    }

    public void setIsSaleOut(int isSaleOut) {
        this.isSaleOut = isSaleOut;
    }

    public int getIsCustom() {
        return isCustom;
    }

    public void setIsCustom(int isCustom) {
        this.isCustom = isCustom;
    }

    public String getEndOrderTime() {
        return endOrderTime;
    }

    public void setEndOrderTime(String endOrderTime) {
        this.endOrderTime = endOrderTime;
    }

    public int getCustomShowType() {
        return customShowType;
    }

    public void setCustomShowType(int customShowType) {
        this.customShowType = customShowType;
    }

    public ArrayList<DateData> getOrderTimer() {
        return orderTimer;
    }

    public void setOrderTimer(ArrayList<DateData> orderTimer) {
        this.orderTimer = orderTimer;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getIsRelateStaff() {
        return isRelateStaff;
    }

    public void setIsRelateStaff(int isRelateStaff) {
        this.isRelateStaff = isRelateStaff;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    /**
     * Reflects only the local selection state, defaulting to false.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReserveName() {
        return reserveName;
    }

    public void setReserveName(String reserveName) {
        this.reserveName = reserveName;
    }

    public BigDecimal getLinePrice() {
        return linePrice;
    }

    public void setLinePrice(BigDecimal linePrice) {
        this.linePrice = linePrice;
    }

    public ArrayList<CustomAppointmentData> getReserveFormSetting() {
        return reserveFormSetting;
    }

    public void setReserveFormSetting(ArrayList<CustomAppointmentData> reserveFormSetting) {
        this.reserveFormSetting = reserveFormSetting;
    }
}
