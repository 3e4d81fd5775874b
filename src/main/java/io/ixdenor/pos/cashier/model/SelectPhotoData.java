/*
 * A mutable bean for one slot of a photo list; which of id, picturePath with imgTmp, or buttonAdd
 * is filled tells the kind of slot, and nothing here enforces that only one is filled.
 */
package io.ixdenor.pos.cashier.model;

/**
 * One entry of the deposit photo list: an existing photo (id is its id), a new photo (picturePath
 * is the local file, imgTmp its base64) or the add button at the end.
 */
public class SelectPhotoData {

    private String id;
    private String picturePath;
    private String imgTmp;
    /**
     * Unlike SelectImgData, this flag has no fastjson exclusion, so it is written out whenever
     * this bean is serialized.
     */
    private boolean buttonAdd;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getImgTmp() {
        return imgTmp;
    }

    public void setImgTmp(String imgTmp) {
        this.imgTmp = imgTmp;
    }

    public boolean isButtonAdd() {
        return buttonAdd;
    }

    public void setButtonAdd(boolean buttonAdd) {
        this.buttonAdd = buttonAdd;
    }
}
