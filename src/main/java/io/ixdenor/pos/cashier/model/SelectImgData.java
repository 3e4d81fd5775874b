/*
 * A mutable bean for one slot of an image list, where a slot carries a picture path, an image URL
 * string, or is flagged as the add button.
 */
package io.ixdenor.pos.cashier.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One entry of the product image list: a picked picture (picturePath), the imageUrl to upload (an
 * address or base64) or the add button.
 */
public class SelectImgData {

    private String picturePath;
    private String imageUrl;
    /**
     * fastjson leaves this flag out when serializing, so a list of these turned into JSON carries
     * only picturePath and imageUrl, and the add-button slot is known only on the screen.
     */
    @JSONField(serialize = false)
    private boolean buttonAdd;

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isButtonAdd() {
        return buttonAdd;
    }

    public void setButtonAdd(boolean buttonAdd) {
        this.buttonAdd = buttonAdd;
    }
}
