/*
 * Contract for finding a view by resource id, returned cast to the caller's type.
 */
package info.brilezo.anframe.app;

import android.support.annotation.IdRes;
import android.view.View;

public interface MXFindViewable {

    /**
     * 通过id寻找View.
     *
     * @param id 视图id
     */
    <T extends View> T findViewById(@IdRes int id);

}
