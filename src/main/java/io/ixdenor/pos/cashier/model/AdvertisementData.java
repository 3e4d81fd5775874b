/*
 * Bean for one advertisement item; materialType decides whether url is shown as a picture or
 * played as a video.
 */
package io.ixdenor.pos.cashier.model;

/**
 * An advertisement on the face-pay device: a picture or a video and how long it shows.
 */
public class AdvertisementData {

    private int materialType; //1 图片，2 视频
    private String url;
    /**
     * Read only for pictures, per its note; 0 when the answer leaves it out.
     */
    private int displaySecond; //图片展示秒数

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDisplaySecond() {
        return displaySecond;
    }

    public void setDisplaySecond(int displaySecond) {
        this.displaySecond = displaySecond;
    }
}
