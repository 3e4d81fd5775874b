/*
 * Opens the settings hub from the mine tab and checks its screens. The checkout switches write to
 * the user setting and to local preferences, and auto-accept is refused while auto-print is off. A
 * cloud speaker is refused when its device number is already added, the cashier login gets a
 * permission toast for invoices, and the log folder is uploaded. openSettings logs in and
 * navigates there, and addSpeaker fills the speaker form and saves it. row makes and binds a row
 * through the adapter, so platform and type items can be tapped without layout.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.DialogFragment;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.view.TextEdit;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The settings hub and its screens: checkout and receive-order settings, cloud speakers, the invoice gate. */
public class SettingTest extends AppTestBase {

    @Test
    public void checkoutSettingsGoToTheServerAndToPreferences() {
        openSettings("manager", "888888");
        click(R.id.checkoutSetting);
        waitLoaded(SettingSwitchFragment.class.getName());
        // The switch starts on, stored as 1; tapping it stores 2 in the user setting and leaves
        // the box unchecked.
        assertEquals(1, CashierPool.loginResult.getUserSetting().getAutoPrint());
        click(R.id.chbPayThanPrint);
        waitFor(() -> CashierPool.loginResult.getUserSetting().getAutoPrint() == 2);
        assertFalse(((CheckBox) view(R.id.chbPayThanPrint)).isChecked());

        click(R.id.chbPlayVerify);
        // This switch is kept in local preferences under "sp_voice_verify", and the tap leaves it
        // false.
        assertFalse(MXUtilsPreferences.getBooleanTrue("sp_voice_verify"));
    }

    @Test
    public void autoAcceptNeedsAutoPrintOnFirst() {
        openSettings("manager", "888888");
        click(R.id.receiveSetting);
        waitLoaded(SettingSwitchFragment.class.getName());
        // Auto-print may start on. It is turned off first, waiting for 2 to come back, so the
        // auto-accept rule is tested from a known state.
        if (((CheckBox) view(R.id.chbAutoPrint)).isChecked()) {
            click(R.id.chbAutoPrint);
            waitFor(() -> CashierPool.loginResult.getUserSetting().getAcceptOrderAutoPrint() == 2);
        }
        expectToast("请先开启接单自动打印！", () -> click(R.id.chbAutoReceive));
        assertFalse(((CheckBox) view(R.id.chbAutoReceive)).isChecked());
        // The refused tap leaves both the box and the stored setting off.
        assertFalse(CashierPool.loginResult.getUserSetting().getAutoAcceptOrder() == 1);
    }

    @Test
    public void aCloudSpeakerIsAddedOnceByItsDeviceNumber() {
        openSettings("manager", "888888");
        click(R.id.trumpetSetting);
        waitFor(() -> shown(SettingSwitchFragment.class.getName()) != null && speakers() == 1);

        addSpeaker("后厨喇叭", "SPK0002");
        waitFor(() -> "云喇叭添加成功".equals(latestToast()));
        waitFor(() -> shown(SettingSwitchFragment.class.getName()) != null && speakers() == 2);

        // SPK0001 is already in the shop's list, so a second add of that device number is refused.
        addSpeaker("重复喇叭", "SPK0001");
        waitFor(() -> "该设备已添加".equals(latestToast()));
    }

    @Test
    public void invoiceSettingsNeedTheInvoiceViewPermission() {
        // The cashier login lacks the invoice-view permission, so the tap shows only a toast and
        // no settings screen opens.
        openSettings("cashier", "111111");
        expectToast("您没有查看发票设置权限", () -> click(R.id.ltaInvoiceSetting));
        assertNull(shown(SettingSwitchFragment.class.getName()));
    }

    /**
     * Upload log asks first, shows its progress and then sends the zipped log folder: the server
     * takes the file and the screen says so.
     */
    @Test
    public void uploadLogSendsTheZippedLogFolder() throws Exception {
        // A log folder holding one file must exist under external storage, so the upload has
        // something to zip and send.
        File logs = new File(Environment.getExternalStorageDirectory(), "brilezo/mxPos/log");
        logs.mkdirs();
        Files.write(new File(logs, "Ixdenor.xlog").toPath(), "启动".getBytes("UTF-8"));
        openSettings("cashier", "111111");
        click(R.id.ltaUploadLog);
        DialogFragment ask = (DialogFragment) activity.getFragmentManager().findFragmentByTag(YesOrNoDialog.class.getName());
        ask.getView().findViewById(R.id.btnOk).performClick();
        waitFor(() -> "日志上传成功".equals(latestToast()));
    }

    // ---------------------------------------------------------------------------------------

    private void openSettings(String account, String password) {
        login(account, password);
        ((ViewGroup) view(R.id.navigation)).getChildAt(4).performClick();
        // The fifth navigation item opens the mine tab; idle lets the tap's transaction run before
        // the wait.
        idle();
        waitFor(() -> shown(MineFragment.class.getName()) != null);
        click(R.id.itSetting);
        waitFor(() -> shown(SettingFragment.class.getName()) != null);
    }

    private int speakers() {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) view(R.id.rvSpeaker)).getAdapter();
        // Returns -1 until the list has an adapter, so speakers() == 1 stays false during loading.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Fills the add form with a shop speaker of the first platform and saves it. */
    private void addSpeaker(String name, String deviceNo) {
        // addSpeaker is called twice in a row, so each call first passes the click interval.
        pastClickInterval();
        click(R.id.btnAddSpeaker);
        // The platform list must be loaded before its first row can be taken.
        waitFor(() -> shown(NewOrModifySpeakerFragment.class.getName()) != null
                && ((RecyclerView) view(R.id.rvPlatform)).getAdapter().getItemCount() > 0);
        ((TextEdit) view(R.id.teName)).setValue(name);
        ((TextEdit) view(R.id.teDeviceNum)).setValue(deviceNo);
        row((RecyclerView) view(R.id.rvPlatform), 0).performClick();
        row((RecyclerView) view(R.id.rvType), 0).performClick();
        idle();
        pastClickInterval();
        click(R.id.btnSave);
    }

    /** The row the list's own adapter makes and binds for that position. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rv, int position) {
        // The adapter makes and binds the holder without laying out the list, so the click reaches
        // whatever listener binding set.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
