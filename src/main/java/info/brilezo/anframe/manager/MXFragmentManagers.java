/*
 * Reconnects a recreated fragment to its manager. The parent is the enclosing fragment, or else
 * the activity, and on restore the parent's manager supplies the existing or a new fragment
 * manager by tag. Without saved state nothing happens here, because showFragment gives new
 * fragments their managers.
 */
package info.brilezo.anframe.manager;

import android.os.Bundle;
import android.util.Log;

import info.brilezo.anframe.app.MXActivity;
import info.brilezo.anframe.app.MXBaseContext;
import info.brilezo.anframe.app.MXFragment;

public final class MXFragmentManagers
{
    public static void fragmentOnCreate(MXFragment target, Bundle savedInstanceState)
    {
        MXBaseContext targetParent = (MXFragment) target.getParentFragment();
        if (targetParent == null)
            targetParent = (MXActivity) target.getActivity();
        if (savedInstanceState != null)
        {
            if (MXActivityManagers.isEmpty())
                Log.e("frame test", "数据已被清空！");
            else
            {
                if (targetParent.getManager() != null)
                    target.setManager(targetParent.getManager().restoreManager(target, savedInstanceState));
                else
                    Log.e("frame test", "targetParent.getManager() == null");
            }
        }
    }
}
