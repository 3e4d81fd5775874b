/*
 * Stand-in for the PictureSelector library's result bean, which no registry serves.
 */
package com.wildma.pictureselector;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picture the user chose: the file it was saved to and whether it was cropped. Returned under
 * PictureSelector.PICTURE_RESULT.
 */
public class PictureBean implements Parcelable {

    private final String path;
    private final boolean cut;

    public PictureBean(String path, boolean cut) {
        this.path = path;
        this.cut = cut;
    }

    protected PictureBean(Parcel in) {
        path = in.readString();
        cut = in.readByte() != 0;
    }

    /** Absolute path of the saved picture. */
    public String getPath() {
        return path;
    }

    public boolean isCut() {
        return cut;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (cut ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureBean> CREATOR = new Creator<PictureBean>() {
        @Override
        public PictureBean createFromParcel(Parcel in) {
            return new PictureBean(in);
        }

        @Override
        public PictureBean[] newArray(int size) {
            return new PictureBean[size];
        }
    };
}
