/*
 * Keeps a process-wide registry of activity managers in two static collections: a stack whose top
 * is the current activity and a map from each activity tag to its manager. activityOnCreate takes
 * a tag from the intent, defaulting to "main". It then either creates and registers a new manager
 * or, when state is being restored, finds the old one by tag so the fragment manager tree survives
 * the activity being recreated. Removal clears child fragment managers, releases pooled memory for
 * the tag and drops the entry from both collections. The static send helpers route messages to the
 * current manager and drop them while the application is in the background.
 */
package info.brilezo.anframe.manager;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;

import info.brilezo.anframe.app.MXActivity;
import info.brilezo.anframe.app.MXApplication;
import info.brilezo.anframe.app.MXFragment;
import info.brilezo.anframe.pool.MXBasePool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Stack;

public final class MXActivityManagers
{
    private static Stack<MXActivityManager> managerStack = new Stack<>();
    private static HashMap<String, MXActivityManager> managerMap = new HashMap<>();

    public static Activity getCurrentActivity()
    {
        return getCurrentManager().getActivity();
    }

    public static void runOnUiThread(Runnable runnable)
    {
        // Runs inline when the calling thread is named "main"; otherwise it posts to the activity
        // at the top of the stack.
        if (Thread.currentThread().getName().equals("main"))
        {
            runnable.run();
        }
        else
        {
            getCurrentActivity().runOnUiThread(runnable);
        }
    }

    public static MXActivityManager createManager(MXActivity target)
    {
        MXActivityManager activityManager = new MXActivityManager(target);
        // Registered under the activity tag, so a second activity with the same tag replaces the
        // map entry while both stay on the stack.
        activityManager.bind();

        managerMap.put(target.getTag(), activityManager);
        managerStack.push(activityManager);

        return activityManager;
    }

    public static MXActivityManager restoreManager(MXActivity target, Bundle savedInstanceState)
    {
        // The tag comes from the saved bundle under "tag", the key MXContextManager.onStop writes.
        // The map returns the manager created before recreation, which setContext then points at
        // the new activity instance.
        target.setTag(savedInstanceState.getString("tag"));
        MXActivityManager activityManager = managerMap.get(target.getTag());
        activityManager.setContext(target, savedInstanceState);
        return activityManager;
    }

    public static void removeCurrentManager()
    {
        if (!managerStack.isEmpty())
            remove(managerStack.peek().getMXActivity().getTag());
    }

    public static void remove(String tag)
    {
        // Child managers are cleared and pool memory is released while the manager is still
        // reachable; only then is it dropped from both collections and its activity finished.
        MXActivityManager manager = managerMap.get(tag);
        manager.clearChildManager();
        MXBasePool.releaseMemory(tag);
        managerStack.remove(manager);
        managerMap.remove(tag);
        manager.getActivity().finish();
    }

    @RequiresApi(api = 17)
    public static void clearAllManager()
    {
        Collection<MXActivityManager> managers = managerMap.values();
        // Activities already destroyed are not finished again. Every manager's pool memory is
        // released before both collections are emptied.
        for (MXActivityManager manager:managers)
        {
            manager.clearChildManager();

            if (!manager.getActivity().isDestroyed())
                manager.getActivity().finish();
            MXBasePool.releaseMemory(manager.getMXActivity().getTag());
        }

        managerStack.clear();
        managerMap.clear();
    }

    public static void clearDestroyedManager()
    {
        Collection<MXActivityManager> managers = managerMap.values();
        // Tags are collected first and removed after the loop, because removing from managerMap
        // while iterating its values view throws ConcurrentModificationException.
        ArrayList<String> removeTags = new ArrayList<>();
        for (MXActivityManager manager:managers)
        {
            if (manager.getMXActivity().isDestroyed())
            {
                manager.clearChildManager();
                String tag = manager.getMXActivity().getTag();
                MXBasePool.releaseMemory(tag);
                removeTags.add(tag);
            }
        }

        for (String tag:removeTags)
        {
            managerStack.remove(managerMap.get(tag));
            managerMap.remove(tag);
        }
    }

    public static MXActivityManager getManager(String tag)
    {
        return managerMap.get(tag);
    }

    public static MXActivityManager getCurrentManager()
    {
        // Returns null when no activity is registered.
        if (!managerStack.isEmpty())
            return managerStack.peek();
        return null;
    }

    /**
     * Hands out the live collections, so caller changes alter the registry itself.
     */
    public static HashMap<String, MXActivityManager> getManagerMap()
    {
        return managerMap;
    }

    public static Stack<MXActivityManager> getManagerStack()
    {
        return managerStack;
    }

    public static boolean isEmpty()
    {
        return managerStack.isEmpty();
    }

    public static int size()
    {
        return managerStack.size();
    }

    public static void activityOnCreate(MXActivity mxActivity, Bundle savedInstanceState)
    {
        String tag = ((Activity)mxActivity).getIntent().getStringExtra("tag");
        // A missing or empty "tag" extra becomes "main".
        mxActivity.setTag((tag == null || tag.isEmpty()) ? "main" : tag);

        if (savedInstanceState != null)
        {
            // Saved state with an empty registry means the earlier managers are gone, so an error
            // is logged and a fresh manager is created instead of restoring one.
            if (isEmpty())
            {

                Log.e("BrilezoBaseActivity","数据已被清空！");
                mxActivity.setManager(createManager(mxActivity));
            }
            else
            {
                mxActivity.setManager(restoreManager(mxActivity, savedInstanceState));
            }
        }
        else
        {
            mxActivity.setManager(createManager(mxActivity));
        }
    }

    public static void sendContextMessage(int what, Bundle data, String ... trees)
    {
        MXActivityManager manager = getCurrentManager();
        if (manager != null)
        {
            // The message is dropped without notice when no activity is registered or the
            // application is in the background.
            if (!MXApplication.isBackground())
                manager.sendContextMessage(what, data, trees);
        }
    }

    public static void sendContextMessage(int what, String ... trees)
    {
        MXActivityManager manager = getCurrentManager();
        if (manager != null)
        {
            if (!MXApplication.isBackground())
                manager.sendContextMessage(what, trees);
        }
    }

    /**
     * Targets a fragment of the current activity by its fragment tag rather than by a path of
     * manager tags; the message goes to that fragment's own handler.
     */
    public static void sendMessage2Dialog(int what, String tag)
    {
        MXActivityManager manager = getCurrentManager();
        if (manager != null)
        {
            if (!MXApplication.isBackground())
            {
                // A fragment not found by this tag is skipped.
                MXFragment dialog = manager.getMXActivity().findFragmentByTag(tag);
                if (dialog != null)
                    dialog.getManager().sendContextMessage(what);
            }
        }
    }

    public static void sendMessage2Dialog(int what, Bundle data, String tag)
    {
        MXActivityManager manager = getCurrentManager();
        if (manager != null)
        {
            if (!MXApplication.isBackground())
            {
                MXFragment dialog = manager.getMXActivity().findFragmentByTag(tag);
                if (dialog != null)
                    dialog.getManager().sendContextMessage(what, data);
            }
        }
    }
}
