/*
 * Clickable text view that shows a bitmap as its top compound drawable, drawn as a square set by
 * its bounds, above centred text. setData replaces both picture and caption each time it is
 * called, and the four-argument overload sets the caption size in pixels first.
 */
package io.ixdenor.pos.cashier.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Payment choice button: a square picture above its caption, both centred. The screens fill it
 * with setData when they learn which payments are offered.
 */
@SuppressLint("AppCompatCustomView")
public class ImageTextVew extends TextView {

    public ImageTextVew(Context context) {
        super(context);
        init();
    }

    public ImageTextVew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    /**
     * Shows the picture scaled to imageSize by imageSize pixels above the text.
     */
    public void setData(Bitmap bitmap, String text, int imageSize) {
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // The bounds, not the bitmap's own size, decide the drawn size, so a non-square bitmap is
        // drawn squeezed into an imageSize square.
        drawable.setBounds(0, 0, imageSize, imageSize);
        // The gap between picture and text is a fifth of the picture size: 100 px gives 20 px.
        setCompoundDrawablePadding(imageSize / 5);
        setCompoundDrawables(null, drawable, null, null);
        setText(text);
    }

    /**
     * As {@link #setData(Bitmap, String, int)}, with the text size in pixels.
     */
    public void setData(Bitmap bitmap, String text, int imageSize, float textSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setData(bitmap, text, imageSize);
    }
}
