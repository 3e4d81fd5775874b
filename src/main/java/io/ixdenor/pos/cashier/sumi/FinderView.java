/*
 * Draws the scan overlay and maps its frame onto preview images. getFrame works the frame out
 * again from the current view size on every call, and both onDraw and getScanImageRect depend on
 * it, so the drawn frame and the decoded area always match. The frame Rect is one reused field, so
 * a caller must copy it rather than keep it. Scaling in getScanImageRect assumes that the image is
 * stretched over the whole view with no cropping.
 */
package io.ixdenor.pos.cashier.sumi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Viewfinder laid over the camera preview of the scan screen: the area outside a centred square
 * frame is dimmed and the frame's corners are marked. {@link #getScanImageRect(int, int)} turns
 * that frame into the matching part of a preview image, so only it is decoded.
 */
public class FinderView extends View {

    /**
     * Fill paint for the dimmed area outside the frame.
     */
    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();

    public FinderView(Context context) {
        super(context);
        init();
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The colour is black with alpha 0x66, about 40% opacity, so the preview still shows
        // through the mask.
        maskPaint.setColor(0x66000000);
        cornerPaint.setColor(Color.GREEN);
    }

    /**
     * The frame in view coordinates: a square of three fifths of the shorter side, centred.
     */
    private Rect getFrame() {
        // Example: a 1080 by 1920 view gives side 1080*3/5 = 648 and a frame of left 216, top 636,
        // right 864, bottom 1284.
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        return frame;
    }

    /**
     * The part of an image of w by h pixels, stretched over this view, that lies under the
     * frame. Before the view is laid out the whole image is returned.
     */
    public Rect getScanImageRect(int w, int h) {
        // A size of zero would make the scaling divide by zero, so until layout the whole image is
        // used instead.
        if (getWidth() == 0 || getHeight() == 0) {
            return new Rect(0, 0, w, h);
        }
        Rect f = getFrame();
        // Multiplying before dividing keeps the integer precision. Example: the 1080 by 1920 view
        // with a 720 by 1280 image gives left 216*720/1080 = 144, top 636*1280/1920 = 424, right
        // 576 and bottom 856.
        return new Rect(f.left * w / getWidth(), f.top * h / getHeight(),
                f.right * w / getWidth(), f.bottom * h / getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect f = getFrame();
        int width = getWidth();
        int height = getHeight();
        // The top and bottom bands span the full width; the left and right strips cover only the
        // rows between them, so no area is darkened twice.
        canvas.drawRect(0, 0, width, f.top, maskPaint);
        canvas.drawRect(0, f.bottom, width, height, maskPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, maskPaint);
        canvas.drawRect(f.right, f.top, width, f.bottom, maskPaint);
        // Each corner arm is one eighth of the frame side, and the stroke is one eightieth of it
        // but at least 3 px. For side 648 that gives arms of 81 and a stroke of 8.1.
        float len = f.width() / 8f;
        cornerPaint.setStrokeWidth(Math.max(3f, f.width() / 80f));
        canvas.drawLine(f.left, f.top, f.left + len, f.top, cornerPaint);
        canvas.drawLine(f.left, f.top, f.left, f.top + len, cornerPaint);
        canvas.drawLine(f.right, f.top, f.right - len, f.top, cornerPaint);
        canvas.drawLine(f.right, f.top, f.right, f.top + len, cornerPaint);
        canvas.drawLine(f.left, f.bottom, f.left + len, f.bottom, cornerPaint);
        canvas.drawLine(f.left, f.bottom, f.left, f.bottom - len, cornerPaint);
        canvas.drawLine(f.right, f.bottom, f.right - len, f.bottom, cornerPaint);
        canvas.drawLine(f.right, f.bottom, f.right, f.bottom - len, cornerPaint);
    }
}
