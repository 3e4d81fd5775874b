/*
 * Runs the permission check through the app's UI against the server's permission list. A cashier
 * tapping quick points gets the PermissionDialog, which lists the shop's one manager. A wrong
 * password keeps the quick-point dialog closed and shows an error toast; the right one opens it
 * and closes the permission dialog. The same cashier opening invoice settings gets only a toast
 * and no screen, while a manager reaches quick points with no permission dialog at all. Every
 * dialog is looked up by its class name used as the fragment tag.
 */
package io.ixdenor.pos.cashier.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.dialog.PermissionDialog;
import io.ixdenor.pos.cashier.dialog.QuickPointDialog;

import org.junit.Test;

/**
 * @MXCheckPermission with the server's permission list: a cashier's refused "view" key shows its
 * tips, a refused "operate" key asks a manager's password and then goes on; a manager goes
 * straight through.
 */
public class CheckPermissionTest extends AppTestBase {

    @Test
    public void cashierIsToldOrAsksAManager() throws Exception {
        MXUtilsPreferences.saveBoolean("sp_point_print", true);
        login("cashier", "111111");

        // "operate": quick points need member_point_modify, which a manager of the shop holds.
        click(R.id.tvPoint);
        waitFor(() -> open(PermissionDialog.class));
        Spinner managers = (Spinner) inDialog(PermissionDialog.class, R.id.spAccount);
        // The spinner holds exactly one account, the shop's only manager.
        assertEquals(1, managers.getCount());
        assertEquals("店长小李", managers.getSelectedItem());
        ((EditText) inDialog(PermissionDialog.class, R.id.edtPWD)).setText("111111");
        inDialog(PermissionDialog.class, R.id.btnConfirm).performClick();
        waitFor(() -> "账号或密码错误".equals(latestToast()));
        // After a refusal the quick-point dialog was never added.
        assertTrue(dialog(QuickPointDialog.class) == null);

        // A second tap on the same confirm button within a second would be dropped.
        pastClickInterval();
        ((EditText) inDialog(PermissionDialog.class, R.id.edtPWD)).setText("888888");
        inDialog(PermissionDialog.class, R.id.btnConfirm).performClick();
        waitFor(() -> open(QuickPointDialog.class));
        // A separate wait, because the permission dialog can still be showing after the
        // quick-point dialog has opened.
        waitFor(() -> !open(PermissionDialog.class));

        // "view": the invoice settings stay closed with the entry's tips.
        dialog(QuickPointDialog.class).dismiss();
        ((ViewGroup) view(R.id.navigation)).getChildAt(4).performClick();
        idle();
        whenShown("io.ixdenor.pos.cashier.fragment.mine.MineFragment");
        click(R.id.itSetting);
        whenShown("io.ixdenor.pos.cashier.fragment.mine.SettingFragment");
        expectToast("您没有查看发票设置权限", () -> click(R.id.ltaInvoiceSetting));
        // The settings screen was never shown; the toast was the only outcome of the tap.
        assertNull(shown("io.ixdenor.pos.cashier.fragment.mine.SettingSwitchFragment"));
    }

    @Test
    public void managerGoesStraightThrough() {
        MXUtilsPreferences.saveBoolean("sp_point_print", true);
        login("manager", "888888");
        click(R.id.tvPoint);
        waitFor(() -> open(QuickPointDialog.class));
        // With the permission held, no PermissionDialog was ever added under its tag.
        assertTrue(dialog(PermissionDialog.class) == null);
    }

    private DialogFragment dialog(Class<?> type) {
        // Returns null when no dialog of that class has been added under its class-name tag.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(type.getName());
    }

    private boolean open(Class<?> type) {
        DialogFragment dialog = dialog(type);
        // A fragment that is still added but whose dialog is gone or hidden counts as closed.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
    }

    private View inDialog(Class<?> type, int id) {
        // Expects the dialog fragment and its dialog to exist; otherwise this throws a
        // NullPointerException.
        return dialog(type).getDialog().findViewById(id);
    }
}
