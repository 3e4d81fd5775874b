package io.ixdenor.pos.cashier.app.printer;

import android.app.Activity;
import android.content.Intent;

import com.drasatro.print.core.MXBaseTranslator;
import com.drasatro.print.core.MXSelfPrinter;

import info.brilezo.anframe.manager.MXActivityManagers;

/**
 * The built-in printer registered with the print manager as "self_printer". The device
 * translators print while the receipt is being built, so by the time a job gets here its output
 * is already on the device; what is left is the UBX hand-off, where the printer's return code
 * goes out in the "android.prnt.message" broadcast.
 */
public class PrintTask_self_printer implements MXSelfPrinter {

    @Override
    public boolean selfPrint(MXBaseTranslator translator) {
        if (translator == null) {
            return false;
        }
        if (PhoneModelUtil.isYBX()) {
            Object result = translator.getResult();
            Activity activity = MXActivityManagers.getCurrentActivity();
            // Without a return code or an activity to broadcast from, the job did not print.
            if (!(result instanceof Integer) || activity == null) {
                return false;
            }
            Intent intent = new Intent("android.prnt.message");
            intent.putExtra("ret", (Integer) result);
            activity.sendBroadcast(intent);
        }
        return true;
    }

    /**
     * The built-in printers only take translated receipts; raw bytes (label setup and the like)
     * are not printed.
     */
    @Override
    public boolean selfPrint(byte[] bytes) {
        return false;
    }
}
