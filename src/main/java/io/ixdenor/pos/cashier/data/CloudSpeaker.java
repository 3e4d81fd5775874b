/*
 * Describes one cloud speaker device as a bean: its own id, its device, agent and platform
 * identifiers, its name and number, its status texts, its sound parameters and the payment method
 * codes it covers. Each getter returns the field as stored and each setter replaces it, with no
 * validation.
 */
package io.ixdenor.pos.cashier.data;

import info.brilezo.anframe.data.MXBaseData;

import io.ixdenor.pos.cashier.model.SoundParameter;

import java.util.ArrayList;

public class CloudSpeaker extends MXBaseData {
    /**
     * id and deviceId are separate longs, and both read 0 until set.
     */
    private long id; // 音柱id
    private long deviceId;//设备ID
    private long agentId;//代理商ID
    /**
     * platformType and objectType are int codes. platformName and objectTypeText carry readable
     * names as separate strings, so changing a code does not update its text.
     */
    private int platformType;//平台类型
    private int objectType;//类型
    private String name;//名称
    private String deviceNum;//设备编号
    private String platformName;//平台名称
    private String objectTypeText;//类型名称
    /**
     * statusText and deviceStatusText are two distinct display strings, and no status code backs
     * them in this class.
     */
    private String statusText;//状态
    private  String deviceStatusText;//设备状态
    /**
     * The sound settings live in a nested SoundParameter object, which is null until setParams is
     * called.
     */
    private SoundParameter params;//音量等参数
    /**
     * Boxed Long values, so entries can be null. The getter hands back the stored list itself.
     */
    private ArrayList<Long> paymentCode;//支付方式


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getObjectTypeText() {
        return objectTypeText;
    }

    public void setObjectTypeText(String objectTypeText) {
        this.objectTypeText = objectTypeText;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getDeviceStatusText() {
        return deviceStatusText;
    }

    public void setDeviceStatusText(String deviceStatusText) {
        this.deviceStatusText = deviceStatusText;
    }

    public SoundParameter getParams() {
        return params;
    }

    public void setParams(SoundParameter params) {
        this.params = params;
    }

    public ArrayList<Long> getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(ArrayList<Long> paymentCode) {
        this.paymentCode = paymentCode;
    }
}
