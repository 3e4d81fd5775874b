/*
 * Common contract for activities and fragments: string and permission access, saving state, a tag,
 * and fragment add, hide, show, replace, remove and find operations keyed by container id or tag.
 * getTag overrides an inherited declaration, so implementers expose a single tag.
 */
package info.brilezo.anframe.app;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

public interface MXBaseContext extends MXInjectable {

    String getString(@StringRes int id);

    void requestPermissions(@NonNull String[] permissions, int requestCode);

    void onSaveInstanceState(Bundle outState);

    void addFragment(@IdRes int viewId, MXFragment fragment, @Nullable String tag);

    void hideAndAddFragment(MXFragment oldFragment, @IdRes int newViewId, MXFragment newFragment, String newTag);

    void hideAndShowFragment(MXFragment hideFragment, MXFragment showFragment);

    void replaceFragment(@IdRes int containerViewId, MXFragment fragment);

    void removeFragment(MXFragment fragment);

    MXFragment findFragmentByTag(String tag);

    @Override
    String getTag();

}
