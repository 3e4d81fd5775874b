/*
 * Holds the settings for one toast: a style code, message text, a duration, gravity with x and y
 * offsets, an image id and an optional View. Every setter stores its value unchecked and returns
 * this for chaining. reset, run by the constructor, restores the defaults so an instance can be
 * reused.
 */
package info.brilezo.anframe.uidata;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

@SuppressWarnings("unused")
public class MXToastData {

    /**
     * Three codes, 1 to 3, kept in style; nothing here checks the value.
     */
    public static final int STYLE_DEFAULT = 1;
    public static final int STYLE_IMAGE = 2;
    public static final int STYLE_VIEW = 3;

    private int style;
    private String message;
    /**
     * reset stores Toast.LENGTH_SHORT; any int is accepted.
     */
    private int time;
    private int xOffset;
    private int yOffset;
    /**
     * A bit mask of Gravity flags; reset combines BOTTOM and CENTER_HORIZONTAL with a bitwise OR.
     */
    private int gravity;
    private int imageId;
    private View view;

    public MXToastData() {
        initialize();
    }

    private void initialize() {
        reset();
    }

    /**
     * Defaults are STYLE_DEFAULT, a short duration, bottom-centre gravity, xOffset 0, yOffset 100,
     * an empty message, imageId 0 and a null view. Returns this for chaining.
     */
    public MXToastData reset() {
        setStyle(STYLE_DEFAULT);
        setTime(Toast.LENGTH_SHORT);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setxOffset(0);
        // After a reset the offsets are x 0 and y 100, paired with the bottom-centre gravity set
        // just above.
        setyOffset(100);
        setMessage("");
        setImageId(0);
        setView(null);
        return this;
    }

    public int getStyle() {
        return style;
    }

    public MXToastData setStyle(int style) {
        this.style = style;
        return this;
    }

    public int getTime() {
        return time;
    }

    public MXToastData setTime(int time) {
        this.time = time;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public MXToastData setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getGravity() {
        return gravity;
    }

    public MXToastData setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public int getxOffset() {
        return xOffset;
    }

    /**
     * The setter names for the offsets keep the lowercase x and y, as do their getters.
     */
    public MXToastData setxOffset(int xOffset) {
        this.xOffset = xOffset;
        return this;
    }

    public int getyOffset() {
        return yOffset;
    }

    public MXToastData setyOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public int getImageId() {
        return imageId;
    }

    /**
     * Stores the id as given; reset sets 0.
     */
    public MXToastData setImageId(int imageId) {
        this.imageId = imageId;
        return this;
    }

    public View getView() {
        return view;
    }

    public MXToastData setView(View view) {
        // Stores the View reference as given; reset clears it to null.
        this.view = view;
        return this;
    }
}
