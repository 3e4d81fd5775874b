/*
 * Manages one fragment in the tree and links it to the manager of the activity or fragment that
 * contains it. Back handling uses the lastTag set by the parent's showFragment: the first back
 * press shows the replaced fragment again in the same container and reports the press as consumed.
 * Messages are routed through the activity manager, so tag paths start at the activity. onResume
 * shows again any child fragment the fragment's own manager no longer holds.
 */
package info.brilezo.anframe.manager;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.brilezo.anframe.app.MXFragment;
import info.brilezo.anframe.app.MXInjectors;

public final class MXFragmentManager extends MXContextManager
{
    protected MXContextManager parent;

    public MXFragmentManager(MXFragment fragment, MXContextManager parent)
    {
        super(fragment);
        this.parent = parent;
    }

    public final void onHiddenChanged(boolean hidden)
    {
        for (int i = 0; i < children.size(); i++)
            children.valueAt(i).getMXFragment().onHiddenChanged(hidden);
    }

    public boolean onBackPressed()
    {
        // lastTag is cleared before the lookup, so a second back press returns true. If the
        // replaced fragment is found, the parent's entry for this container is pointed back at
        // that fragment's manager before this fragment is hidden and the other shown. The key is
        // this fragment's id, which for a fragment added to a container is the container view id.
        if (getLastTag() != null)
        {
            String tag = getLastTag();
            setLastTag(null);
            MXFragment fragment = (MXFragment) getParent().getContext().findFragmentByTag(tag);
            if (fragment != null)
            {
                getParent().getChildren().put(getMXFragment().getId(), fragment.getManager());
                getParent().getContext().hideAndShowFragment(getMXFragment(), (MXFragment) getParent().getContext().findFragmentByTag(tag));
                return false;
            }
        }
        return true;
    }

    public boolean bindBackPressed(@IdRes int fragmenntViewID)
    {
        MXFragmentManager fragmentManager = children.get(fragmenntViewID);
        boolean backContinue = true;
        if (fragmentManager != null)
            backContinue = fragmentManager.getMXFragment().onBackPressed();
        // The parent's backFragment for this fragment's own container is asked only when the
        // nested container did not consume the press and this fragment replaced another.
        if (backContinue && getLastTag() != null)
            backContinue = parent.backFragment(getMXFragment().getId());
        return backContinue;
    }

    public MXFragment getMXFragment()
    {
        return (MXFragment) context;
    }

    @Override
    public MXContextManager getParent()
    {
        return parent;
    }

    public void sendMessage(int what, String ... trees)
    {
        // Tag paths are resolved from the activity manager, not from this fragment.
        getMXActivity().getManager().sendContextMessage(what, trees);
    }

    public void sendMessage(int what, Bundle data, String ... trees)
    {
        getMXActivity().getManager().sendContextMessage(what, data, trees);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends MXFragment> T changeFragment(Class<T> fragmentClass)
    {
        // Replaces this fragment in its own container of the parent, tagged with the class name.
        return (T) getParent().showFragment(getMXFragment().getId(), fragmentClass, fragmentClass.getName());
    }

    public <T extends MXFragment> T parentChangeFragment(Class<T> fragmentClass)
    {
        return getParent().changeFragment(fragmentClass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only top-level fragments are retained across configuration changes.
        if (getMXFragment().getParentFragment() == null)
            getMXFragment().setRetainInstance(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container)
    {
        return MXInjectors.onCreateView(context, inflater, container);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        MXInjectors.inject(context);
    }

    public void onResume()
    {
        if (getChildren().size() > 0)
        {
            for (int i = 0; i < getChildren().size(); i++)
            {
                MXFragment lastFragment = getChildren().valueAt(i).getMXFragment();
                // The loop stops at the first child whose fragment is null or still present, so
                // later containers are not checked.
                if (lastFragment == null || getMXFragment().findFragmentByTag(lastFragment.getTag()) != null)
                    break;
                showFragment(lastFragment.getId(), lastFragment.getClass(), lastFragment.getTag());
            }
        }
    }

    public void onDestroyView()
    {

    }

    public void onDetach()
    {

    }

    @Override
    public Activity getActivity()
    {
        return getMXFragment().getActivity();
    }

    @Override
    public String getString(@StringRes int resources)
    {
        return getMXFragment().getString(resources);
    }
}
