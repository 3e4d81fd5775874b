/*
 * Finds the NumberPicker widgets inside a layout and restyles them. It sets their layout size,
 * input-field text size and, through reflection, their colour. resizePikcer collects pickers with
 * findNumberPicker, then applies a fixed 250 by 250 pixel size and text size 22 to each one.
 */
package info.brilezo.anframe.utils;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MXUtilsUi {

    /**
     * 改变 FrameLayout 中找到的 NumberPicker 的大小和文字大小
     */
    public static void resizePikcer(FrameLayout mMainFrame) {
        List<NumberPicker> npList = findNumberPicker(mMainFrame);

        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
            // EditText.setTextSize(float) uses scaled pixels, so 22 scales with the user's font
            // setting.
            setNumberPickerTextSize(np, 22);
        }
    }


    /**
     * 查找 NumberPicker，嵌套的 LinearLayout 中有结果时直接返回该结果
     */
    public static List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    // The first nested LinearLayout that holds any picker wins. Its list is
                    // returned at once, dropping pickers already added at this level and skipping
                    // later siblings. A date picker whose pickers sit in one inner LinearLayout
                    // therefore yields just those pickers.
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /**
     * 缩小 NumberPicker
     */
    public static void resizeNumberPicker(NumberPicker np) {
        // Sizes and margins are raw pixels, not density-independent units.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(250, 250);
        params.setMargins(10, 0, 10, 0);
        np.setLayoutParams(params);
    }

    /**
     * 改变 NumberPicker 的文字大小
     */
    public static boolean setNumberPickerTextSize(NumberPicker picker, int size) {
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = picker.getChildAt(i);
            // Only the first EditText child, the picker's input field, is changed, and true is
            // returned right after it.
            if (child instanceof EditText) {
                try {
                    ((EditText) child).setTextSize(size);
                    picker.invalidate();
                    return true;
                } catch (IllegalArgumentException e) {
                }
            }
        }
        return false;
    }

    /**
     * 改变 NumberPicker 的文字颜色
     */
    public static boolean setNumberPickerTextColor(NumberPicker picker, int color) {
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    // getDeclaredField looks only at the runtime class itself. If the picker is a
                    // subclass, this throws NoSuchFieldException, which is swallowed, and the loop
                    // goes on to return false.
                    Field selectorWheelPaintField = picker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(picker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    picker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                }
            }
        }
        return false;
    }
}
