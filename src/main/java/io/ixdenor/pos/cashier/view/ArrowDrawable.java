/*
 * Draws a two-segment open chevron centred in its bounds, pointing left or right. The constructor
 * sets the bounds to a size-by-size square and derives the stroke from that size; draw rebuilds
 * the path from the current bounds on every call. If the owning view resizes the bounds, the arrow
 * and its intrinsic size follow, but the stroke width keeps the value from construction.
 */
package io.ixdenor.pos.cashier.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A thin chevron ("&lt;" or "&gt;") in the colour of the text beside it, used as the arrow of the
 * row and title views in this package.
 */
class ArrowDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final boolean pointRight;

    /**
     * @param size  width and height in pixels, usually the text size of the owning view
     * @param color stroke colour
     */
    ArrowDrawable(int size, int color, boolean pointRight) {
        this.pointRight = pointRight;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Example: size 40 gives a stroke of 4 px; size 15 gives 1.5, which is raised to 2 so that
        // the line stays visible.
        paint.setStrokeWidth(Math.max(2f, size / 10f));
        paint.setColor(color);
        // The bounds are set here because getIntrinsicWidth and getIntrinsicHeight report them,
        // and compound-drawable layout needs a non-zero size.
        setBounds(0, 0, size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The chevron is a quarter of the width across and two thirds of the height tall. Example:
        // bounds 0 to 40 give w 10, h 13.3 and centre (20, 20); pointing right, the tip is at x 25
        // and the tail at x 15, so the path runs from (15, 6.7) to (25, 20) to (15, 33.3).
        float w = b.width() / 4f;
        float h = b.height() / 3f;
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        float tip = pointRight ? cx + w / 2 : cx - w / 2;
        float tail = pointRight ? cx - w / 2 : cx + w / 2;
        // The one Path object is reused, so it is reset before each draw to avoid stacking old
        // segments.
        path.reset();
        path.moveTo(tail, cy - h);
        path.lineTo(tip, cy);
        path.lineTo(tail, cy + h);
        canvas.drawPath(path, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The size comes from the current bounds, not from a stored field.
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the strokes are painted and the rest is transparent, so the drawable can never be
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
