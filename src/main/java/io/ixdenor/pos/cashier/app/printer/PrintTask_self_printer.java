/*
 * Implements the library's self-print callback for the built-in printer. It does work only on
 * models where PhoneModelUtil.isYBX() is true, passing the translator's integer result to the
 * system in a broadcast sent from the current activity.
 */
package io.ixdenor.pos.cashier.app.printer;

import android.content.Intent;

import com.drasatro.print.core.MXBaseTranslator;
import com.drasatro.print.core.MXSelfPrinter;

import info.brilezo.anframe.manager.MXActivityManagers;

/**
 * Handles output that has already been produced for the built-in printer. It always reports
 * success.
 */
public class PrintTask_self_printer implements MXSelfPrinter {
    /**
     * Kept from the constructor, which is package-private, so only classes in this package create
     * the task.
     */
    final PrintController controller;

    PrintTask_self_printer(PrintController controller) {
        this.controller = controller;
    }

    @Override
    public boolean selfPrint(MXBaseTranslator translator) {
        // For this model, the translator's result, an Integer, is sent in a broadcast so the
        // system prints it. Any other result type throws ClassCastException.
        if (PhoneModelUtil.isYBX()) {
            int result = (Integer)translator.getResult();
            Intent intent = new Intent("android.prnt.message");
            intent.putExtra("ret", result);
            MXActivityManagers.getCurrentActivity().sendBroadcast(intent);
        }
        return true;
    }

    /**
     * The bytes are not passed anywhere; the call only reports success.
     */
    @Override
    public boolean selfPrint(byte[] bytes) {
        return true;
    }
}
