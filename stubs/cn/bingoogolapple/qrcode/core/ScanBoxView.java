/*
 * Stand-in for BGAQRCode's scan box overlay, which no registry serves.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The frame drawn over the preview that shows where codes are read.
 */
public class ScanBoxView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean autoZoom;

    public ScanBoxView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
    }

    /** Whether the preview zooms in on a code that is small in the box. */
    public void setAutoZoom(boolean autoZoom) {
        // The flag is only stored and read back here, and drawing ignores it; in BGAQRCode it lets
        // the preview zoom in on a small code.
        this.autoZoom = autoZoom;
    }

    public boolean isAutoZoom() {
        return autoZoom;
    }

    /** Draws a centred square box two thirds of the shorter side. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
