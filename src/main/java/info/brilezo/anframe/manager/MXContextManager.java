/*
 * Holds the manager tree shared by activities and fragments. Each manager tracks, by tag, the
 * fragment managers it created and, by container view id, the manager of the fragment currently
 * shown there. showFragment creates or reuses a fragment, hides the previous one in the container
 * and records its tag as lastTag, so a back press can return to it. Messages and data lookups walk
 * the tree tag by tag from a manager down to a descendant and end at that context's handler or
 * data. Clearing walks the tree depth first and releases pooled memory per fragment tag.
 */
package info.brilezo.anframe.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.util.Log;
import android.util.SparseArray;
import android.widget.TextView;

import com.drasatro.frame.observer.MXObservable;
import com.drasatro.frame.observer.MXObserver;
import com.drasatro.frame.reflection.MXClassParser;

import info.brilezo.anframe.app.MXActivity;
import info.brilezo.anframe.app.MXBaseContext;
import info.brilezo.anframe.app.MXFragment;
import info.brilezo.anframe.app.MXInjectors;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.handler.MXTaskHandler;
import info.brilezo.anframe.listener.MXController;
import info.brilezo.anframe.pool.MXBasePool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class MXContextManager
{
    /**
     * The activity or fragment this manager serves; subclasses cast it to their own type.
     */
    protected MXBaseContext context;
    /**
     * Maps a container view id to the manager of the fragment currently shown in it.
     */
    protected SparseArray<MXFragmentManager> children;
    /**
     * Maps a fragment tag to the manager of every fragment created under this manager, whether
     * shown or hidden.
     */
    protected HashMap<String, MXFragmentManager> childrenMap;
    private List<MXController> controllers;
    /**
     * Tag of the fragment this one replaced in its container; null when it replaced none.
     */
    protected String lastTag = null;
    /**
     * Each observer maps to a single observable, so adding the same observer again replaces its
     * pair here.
     */
    private HashMap<MXObserver, MXObservable> observableMap;

    public MXContextManager(MXBaseContext context)
    {
        this.context = context;
        children = new SparseArray<>();
        childrenMap = new HashMap<>();
        observableMap = new HashMap<>();
        controllers = new ArrayList<>();
    }

    public MXBaseContext getContext()
    {
        return context;
    }

    /**
     * Only the context reference is swapped; the bundle is not read, and children, observers and
     * lastTag stay in place.
     */
    public void setContext(MXBaseContext context, Bundle savedInstanceState)
    {
        this.context = context;
    }

    public MXFragment showFragment(@IdRes int container, Class<? extends MXFragment> fragmentClass, String tag)
    {
        MXFragmentManager lastFragmentManager = children.get(container);

        // A fragment already present in the context under this tag is reused rather than created a
        // second time.
        MXFragment fragment = (MXFragment) context.findFragmentByTag(tag);
        boolean isRestoredFragment = true;
        if (fragment == null)
        {
            isRestoredFragment = false;
            fragment = MXClassParser.createInstance(fragmentClass);
        }

        MXFragmentManager childManager = fragment.getManager();
        if (childManager == null)
        {
            if (isRestoredFragment)
                Log.e("frame test", "恢复的fragment");
            else
                childManager = createFragmentManager(fragment, tag);
            fragment.setManager(childManager);
        }
        // The first fragment in a container is simply added and has no back target.
        if (lastFragmentManager == null)
        {
            context.addFragment(container, fragment, tag);
            childManager.setLastTag(null);
            children.put(container, childManager);
        }
        else
        {
            MXFragment lastFragment = lastFragmentManager.getMXFragment();
            // Example: container C shows "A"; showFragment(C, B.class, "B") hides A, adds B, sets
            // B's lastTag to "A" and points C at B's manager, so B's back press can bring A back.
            if (!lastFragment.getTag().equals(tag))
            {
                if (isRestoredFragment)
                    context.hideAndShowFragment(lastFragmentManager.getMXFragment(), fragment);
                else
                    context.hideAndAddFragment(lastFragmentManager.getMXFragment(), container, fragment, tag);
                childManager.setLastTag(lastFragment.getTag());
                children.put(container, childManager);
            }
            else
            {
                // Showing the fragment already in the container changes nothing.
                Log.e("frame test", "同一个fragment，不予处理");
            }
        }

        return fragment;
    }

    public MXFragment showFragment(@IdRes int container, Class<? extends MXFragment> fragmentClass)
    {
        // Using the class name as the tag allows one instance per fragment class under this
        // manager.
        return showFragment(container, fragmentClass, fragmentClass.getName());
    }

    public boolean backFragment(@IdRes int container)
    {
        // Returns true when the container is empty or its fragment does not consume the back
        // press.
        MXFragmentManager lastFragmentManager = children.get(container);
        boolean backContinue = true;
        if (lastFragmentManager != null)
        {
            Log.e("apptest", lastFragmentManager.getContext().getClass().getName());
            backContinue = lastFragmentManager.getMXFragment().onBackPressed();
        }

        return backContinue;
    }

    public <T extends MXFragment> T changeFragment(Class<T> fragmentClass)
    {
        return null;
    }

    public void clearDetachedManager()
    {
        Collection<MXFragmentManager> managers = childrenMap.values();
        // Tags are gathered during the loop and removed afterwards to avoid changing childrenMap
        // while iterating it; only childrenMap and the pool are updated.
        ArrayList<String> removeTags = new ArrayList<>();
        if (managers.size() != 0)
        {
            for (MXFragmentManager lastManager : managers)
            {
                if (lastManager.getMXFragment().isDetached())
                {
                    lastManager.clearChildManager();
                    removeTags.add(lastManager.getMXFragment().getTag());
                }
            }

            for (String tag:removeTags)
            {
                childrenMap.remove(tag);
                MXBasePool.releaseMemory(tag);
            }
            removeTags.clear();
        }
    }

    void clearChildManager()
    {
        // Depth first: each child clears its own subtree before its pooled memory is released, and
        // then both maps are emptied. System.gc is requested even when there was nothing to clear.
        Collection<MXFragmentManager> managers = childrenMap.values();
        if (managers.size() != 0)
        {
            for (MXFragmentManager lastManager : managers)
            {
                lastManager.clearChildManager();

                String tag = lastManager.getMXFragment().getTag();
                MXBasePool.releaseMemory(tag);
            }

            children.clear();
            childrenMap.clear();
        }

        System.gc();
    }

    public SparseArray<MXFragmentManager> getChildren()
    {
        return children;
    }

    public HashMap<String, MXFragmentManager> getChildrenMap()
    {
        return childrenMap;
    }

    public MXContextManager getParent()
    {
        return null;
    }

    public MXContextManager getChild(String ... trees)
    {
        // Each tag selects the next level from childrenMap, and no tags returns this manager; for
        // example, getChild("A", "B") is childrenMap["A"].childrenMap["B"].
        MXContextManager targetManager = this;
        for (String tag:trees)
        {
            targetManager = targetManager.getChildrenMap().get(tag);
        }
        return targetManager;
    }

    public MXContextManager getChild(int ... trees)
    {
        // The same walk by container ids, so it follows only the fragments currently shown.
        MXContextManager targetManager = this;
        for (int id:trees)
        {
            targetManager = targetManager.getChildren().get(id);
        }
        return targetManager;
    }

    public String getLastTag()
    {
        return lastTag;
    }

    public void setLastTag(String lastTag)
    {
        this.lastTag = lastTag;
    }

    public MXActivity getMXActivity()
    {
        return (MXActivity) getActivity();
    }

    public void bind()
    {

    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Subclasses call this first, so injection and the permission check come before their own
        // steps.
        MXInjectors.onCreate(context);
        MXPermissionManager.checkPermissions(context);
    }

    public void onStart()
    {

    }

    public void onPause()
    {

    }

    public void onStop()
    {
        // The tag is saved under "tag", the key MXActivityManagers.restoreManager reads back.
        Bundle outState = new Bundle();
        outState.putString("tag", context.getTag());
        context.onSaveInstanceState(outState);
    }

    public void onRequestPermissionsResult(MXBaseContext context, int requestCode, String[] permissions, int[] grantResults)
    {
            MXPermissionManager.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    public void checkDataChanged()
    {
        // Shown children check first; then every registered observer is notified through its own
        // observable.
        for (int i = 0; i < children.size(); i++)
        {
            children.valueAt(i).checkDataChanged();
        }
        Set<MXObserver> observerSet = observableMap.keySet();
        for (MXObserver observer:observerSet)
        {
            observableMap.get(observer).notifyObserver(observer);
        }
    }

    public final void removeFragment(String tag)
    {
        MXFragmentManager manager = childrenMap.get(tag);
        manager.clearChildManager();
        // SparseArray matches the value by identity and gives -1 when the fragment is not shown in
        // any container, so in that case only childrenMap is trimmed.
        int index = children.indexOfValue(manager);
        if (index >= 0)
            children.removeAt(index);
        childrenMap.remove(tag);
        MXBasePool.releaseMemory(tag);
    }

    public final MXFragmentManager createFragmentManager(MXFragment fragment, String tag)
    {
        // The new manager's parent is this context's manager, and bind runs before the manager is
        // registered under the tag.
        MXFragmentManager fragmentManager = new MXFragmentManager(fragment, context.getManager());
        fragmentManager.bind();
        childrenMap.put(tag, fragmentManager);
        return fragmentManager;
    }

    public final MXFragmentManager restoreManager(MXFragment fragment, Bundle savedInstanceState)
    {
        // An existing manager for the tag is reused and rebound to the new fragment instance,
        // keeping its children and lastTag; otherwise a new one is created and registered.
        MXFragmentManager fragmentManager = childrenMap.get(fragment.getTag());
        if (fragmentManager == null)
        {
            fragmentManager = new MXFragmentManager(fragment, context.getManager());
            childrenMap.put(fragment.getTag(), fragmentManager);
            fragmentManager.setContext(fragment, savedInstanceState);
        }
        fragmentManager.bind();
        fragmentManager.setContext(fragment, savedInstanceState);
        return fragmentManager;
    }

    public void addObservable(MXObserver observer, MXObservable observable)
    {
        observable.addObserver(observer);
        observableMap.put(observer, observable);
    }

    public void addController(MXController controller)
    {
        controllers.add(controller);
    }

    public List<MXController> getControllers()
    {
        return controllers;
    }

    public void setText(@IdRes int textID, String text)
    {
        ((TextView) getContext().findViewById(textID)).setText(text);
    }

    public void sendContextMessage(int what, Bundle data, String ... trees)
    {
        // Example: sendContextMessage(5, data, "A", "B") walks to childrenMap["A"], then to its
        // childrenMap["B"], and repeats the call there with no tags. Any missing tag drops the
        // message.
        if (trees.length != 0)
        {
            MXContextManager targetManager = this;
            for (String tag:trees)
            {
                targetManager = getChildrenManager(targetManager, tag);
                if (targetManager == null)
                    break;
            }

            if (targetManager != null)
                targetManager.sendContextMessage(what, data);
        }
        else
        {
            // With no tags, the message goes to this context's own handler. It is dropped when
            // there is no handler, and a null bundle leaves the message data unset.
            MXTaskHandler handler = context.getHandler();
            if (handler != null)
            {
                Message message = handler.obtainMessage(what);
                if (data != null)
                    message.setData(data);
                handler.sendMessage(message);
            }
        }
    }

    public void sendContextMessage(int what, String ... trees)
    {
        sendContextMessage(what, null, trees);
    }

    public MXBaseData getContextData(String ... trees)
    {
        MXContextManager targetManager = this;
        // Walks the tree the same way as sendContextMessage and returns null when any tag is
        // missing.
        for (int i = 0; i < trees.length; i++)
        {
            targetManager = getChildrenManager(targetManager, trees[i]);
            if (targetManager == null)
                break;
        }

        if (targetManager != null)
            return targetManager.getContext().getData();
        return null;
    }

    public MXFragmentManager getChildrenManager(MXContextManager manager, String tag)
    {
        // The cast holds because childrenMap only ever stores fragment managers.
        return (MXFragmentManager) manager.getChildrenMap().get(tag);
    }

    public abstract Activity getActivity();

    public abstract String getString(@StringRes int resources);
}
