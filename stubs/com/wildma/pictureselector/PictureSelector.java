/*
 * Stand-in for the PictureSelector library's entry point, which no registry serves.
 */
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts PictureSelectActivity for the caller's request code. The caller's onActivityResult then
 * gets a PictureBean under PICTURE_RESULT.
 */
public class PictureSelector {

    public static final String PICTURE_RESULT = "picture_result";

    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /**
     * Lets the user choose a picture. With cropEnabled it is cut to the aspectX:aspectY ratio
     * around its centre and scaled to cropWidth by cropHeight.
     */
    public void selectPicture(boolean cropEnabled, int cropWidth, int cropHeight, int aspectX, int aspectY) {
        Intent intent = new Intent(activity, PictureSelectActivity.class)
                .putExtra(PictureSelectActivity.ENABLE_CROP, cropEnabled)
                .putExtra(PictureSelectActivity.CROP_WIDTH, cropWidth)
                .putExtra(PictureSelectActivity.CROP_HEIGHT, cropHeight)
                .putExtra(PictureSelectActivity.ASPECT_X, aspectX)
                .putExtra(PictureSelectActivity.ASPECT_Y, aspectY);
        activity.startActivityForResult(intent, requestCode);
    }
}
