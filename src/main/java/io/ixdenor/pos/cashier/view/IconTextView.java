/*
 * Text view that replaces its typeface with a font loaded from the app's assets. The font is
 * shared by every instance and subclass through a static cache that is filled lazily on first use.
 */
package io.ixdenor.pos.cashier.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn with the app's icon font, so icon code points in its text (set from string
 * resources such as icon_arrow_up, or as HTML entities like "&amp;#xe6b4;") show as glyphs next
 * to plain text. The font is read once from assets/iconfont.ttf; without it the default typeface
 * is kept.
 */
@SuppressLint("AppCompatCustomView")
public class IconTextView extends TextView {

    private static final String FONT_ASSET = "iconfont.ttf";
    private static Typeface iconFont;
    /**
     * Set before the load is tried, so a failed load is never retried and all later views keep
     * their default typeface.
     */
    private static boolean fontLoaded;

    public IconTextView(Context context) {
        super(context);
        applyIconFont(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont(context);
    }

    private void applyIconFont(Context context) {
        // A null font leaves the typeface from XML or the default in place.
        Typeface font = getIconFont(context);
        if (font != null) {
            setTypeface(font);
        }
    }

    /**
     * Loads the icon font once for every view; a missing or broken asset gives null.
     */
    static synchronized Typeface getIconFont(Context context) {
        if (!fontLoaded) {
            fontLoaded = true;
            try {
                // Read through the application context, so the static cache holds no reference to
                // the calling view's context.
                iconFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_ASSET);
            } catch (RuntimeException e) {
                iconFont = null;
            }
        }
        return iconFont;
    }
}
