/*
 * Runs the activity side of the manager tree: onCreate injects the layout and members, and back
 * presses either open an exit dialog directly or are first offered to the fragments shown in each
 * container. The exit dialog starts from an MXAlertData filled with a default title, message and
 * exit/cancel buttons. An optional MXBackAlertListener may change that data before it is turned
 * into an AlertDialog. The positive button exits through the application object reached from the
 * activity.
 */
package info.brilezo.anframe.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;

import info.brilezo.anframe.R;
import info.brilezo.anframe.app.MXActivity;
import info.brilezo.anframe.app.MXApplication;
import info.brilezo.anframe.app.MXInjectors;
import info.brilezo.anframe.interfaces.MXBackAlertListener;
import info.brilezo.anframe.uidata.MXAlertData;

public final class MXActivityManager extends MXContextManager
{
    private MXBackAlertListener backAlertListener = null;

    public MXActivityManager(MXActivity activity)
    {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Layout injection follows the base onCreate, which has already run its own injection and
        // permission check, and comes before the general member injection.
        MXInjectors.injectLayout(getActivity());
        MXInjectors.inject(context);
    }
    public void onBackPressed()
    {
        showExitDialog();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onBackPressed_()
    {
        // Every child fragment is asked, because each call is made before willExit is checked.
        // willExit ends as the AND of all answers, so one false (back press consumed) keeps the
        // dialog closed; for example, answers true, false, true give false.
        boolean willExit = true;
        for (int i = 0;i < children.size(); i++)
        {
            boolean res = children.valueAt(i).getMXFragment().onBackPressed();
            if (willExit)
                willExit = res;
        }

        if (willExit)
        {
            showExitDialog();
        }
    }

    /**
     * Returns the shown fragment's own answer, where true means the press was not consumed; unlike
     * bindBackPressed it never opens the exit dialog, so the caller acts on the result.
     */
    public boolean bindBackPressedRepeat(@IdRes int fragmenntViewID)
    {
        MXFragmentManager fragmentManager = children.get(fragmenntViewID);
        return fragmentManager.getMXFragment().onBackPressed();
    }

    public void bindBackPressed(@IdRes int fragmenntViewID)
    {
        MXFragmentManager fragmentManager = children.get(fragmenntViewID);
        boolean backContinue = true;
        // An empty container counts as not consumed, so the exit dialog opens.
        if (fragmentManager != null)
            backContinue = fragmentManager.getMXFragment().onBackPressed();
        if (backContinue)
        {
            onBackPressed();
        }
    }

    public void showExitDialog()
    {
            MXAlertData alert = new MXAlertData();

            alert.reset()
                    .setTitle(getString(R.string.prompt))
                    .setMessage(getString(R.string.please_choose))
                    .setPositiveString(getString(R.string.exit))
                    .setPositiveListener((dialog, which) -> getBrilezoApplication().exit())
                    .setNegativeString(getString(R.string.cancel))
                    .setNegativeListener(null);
        // The listener receives the prefilled alert and may change any field, style included,
        // before the builder reads it.
        if (backAlertListener != null)
            backAlertListener.onBackPressed(alert);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(alert.getTitle());
        builder.setCancelable(alert.isCancelable());
        builder.setPositiveButton(alert.getPositiveString(), alert.getPositiveListener());
        builder.setNegativeButton(alert.getNegativeString(), alert.getNegativeListener());
        builder.setNeutralButton(alert.getNeutralString(), alert.getNeutralListener());
        // AlertDialog.Builder.setOnDismissListener exists only from API 17, so older devices get
        // no dismiss callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            builder.setOnDismissListener(alert.getDismissListener());

        // style: 1 message, 2 single choice, 3 multi choice, 4 items, 5 custom view
        switch (alert.getStyle())
        {
            // A style outside 1 to 5 leaves the dialog with only its title and buttons.
            case 1:
                builder.setMessage(alert.getMessage());
                break;
            case 2:
                builder.setSingleChoiceItems(alert.getItemsId(), alert.getCheckedItem(), alert.getItemsListener());
                break;
            case 3:
                builder.setMultiChoiceItems(alert.getItemsId(), alert.getCheckedItems(), alert.getMultiChoiceListener());
                break;
            case 4:
                builder.setItems(alert.getItemsId(), alert.getItemsListener());
                break;
            case 5:
                builder.setView(alert.getView());
                break;
        }
        builder.show();
    }

    public void setBackAlertListener(MXBackAlertListener backAlertListener)
    {
        this.backAlertListener = backAlertListener;
    }

    @Override
    public Activity getActivity()
    {
        return (Activity) context;
    }

    public MXApplication getBrilezoApplication()
    {
        return getMXActivity().getMXApplication();
    }

    @Override
    public String getString(@StringRes int resources)
    {
        return context.getString(resources);
    }
}
