/*
 * VideoView that measures itself from two stored video dimensions. When either is unknown or zero,
 * it takes the default size from the measure specs; otherwise it fits the video's aspect ratio
 * inside that size. setVideoMeasure stores the dimensions and requests a new layout to apply them.
 */
package io.ixdenor.pos.cashier.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Advertisement player. Until the video's size is known it takes all the space its layout
 * offers; once {@link #setVideoMeasure(int, int)} gives the size, it shrinks to the largest
 * rectangle of the video's aspect ratio that fits that space, so the video is never stretched.
 */
public class MXVideoView extends VideoView {

    private int videoWidth;
    private int videoHeight;

    public MXVideoView(Context context) {
        super(context);
    }

    public MXVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the video's size in pixels, as read from the prepared MediaPlayer, and measures again.
     */
    public void setVideoMeasure(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // Compares width / height with videoWidth / videoHeight without division.
            if ((long) videoWidth * height > (long) width * videoHeight) {
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}
