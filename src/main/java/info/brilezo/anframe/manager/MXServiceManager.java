/*
 * Holds one reusable settings object each for toasts, alerts, progress dialogs and plain dialogs,
 * all created in the constructor. It also keeps a stack of Dialog instances and the main service
 * and socket manager, which are set from outside. popDialog and peekDialog return null on an empty
 * stack instead of throwing. getBrilezoApplication works only after setService.
 */
package info.brilezo.anframe.manager;

import android.app.Dialog;

import info.brilezo.anframe.app.MXApplication;
import info.brilezo.anframe.app.MXMainService;
import info.brilezo.anframe.app.MXSocketManager;
import info.brilezo.anframe.uidata.MXAlertData;
import info.brilezo.anframe.uidata.MXDialogData;
import info.brilezo.anframe.uidata.MXProgressData;
import info.brilezo.anframe.uidata.MXToastData;

import java.util.Stack;

public class MXServiceManager {

    private MXToastData toastData = null;
    private MXAlertData alertData = null;
    private MXProgressData progressData = null;
    private MXDialogData dialogData = null;

    /**
     * Last in, first out: setDialog pushes, popDialog removes the newest entry. getDialogStack
     * hands out this same Stack, so changes made through it are seen by pop and peek.
     */
    private Stack<Dialog> dialogStack = null;

    private MXMainService service;

    private MXSocketManager socketManager;

    public MXServiceManager() {
        toastData = new MXToastData();
        alertData = new MXAlertData();
        progressData = new MXProgressData();
        dialogData = new MXDialogData();
        dialogStack = new Stack<>();
    }

    public MXToastData getToastData() {
        return toastData;
    }

    public MXAlertData getAlertData() {
        return alertData;
    }

    public MXProgressData getProgressData() {
        return progressData;
    }

    public MXDialogData getDialogData() {
        return dialogData;
    }

    public Dialog popDialog() {
        // The size check avoids the EmptyStackException that Stack.pop throws when the stack is
        // empty.
        if (dialogStack.size() > 0) {
            return dialogStack.pop();
        } else {
            return null;
        }
    }

    public Dialog peekDialog() {
        // Unlike popDialog, this leaves the top dialog on the stack.
        if (dialogStack.size() > 0) {
            return dialogStack.peek();
        } else {
            return null;
        }
    }

    public Stack<Dialog> getDialogStack() {
        return dialogStack;
    }

    public void setDialog(Dialog dialog) {
        dialogStack.push(dialog);
    }

    public MXMainService getService() {
        return service;
    }

    public void setService(MXMainService service) {
        this.service = service;
    }

    public MXApplication getBrilezoApplication() {
        // Needs setService to have been called first. The service's Application must be an
        // MXApplication, or the cast throws ClassCastException.
        return (MXApplication) service.getApplication();
    }

    public void setSocketManager(MXSocketManager socketManager) {
        this.socketManager = socketManager;
    }

    public MXSocketManager getSocketManager() {
        return this.socketManager;
    }
}
