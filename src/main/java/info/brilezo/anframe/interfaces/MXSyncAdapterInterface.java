/*
 * Gives its caller access to Resources, string lookup, the host Activity and a list of E items.
 */
package info.brilezo.anframe.interfaces;

import android.app.Activity;
import android.content.res.Resources;

import java.util.ArrayList;

public interface MXSyncAdapterInterface<E> {
    public Resources getResources();

    public String getString(int resId);

    public Activity getActivity();

    public ArrayList<E> getDataList();
}
