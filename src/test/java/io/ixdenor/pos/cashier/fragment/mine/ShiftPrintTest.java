/*
 * Runs the app as a SUNMI V2 so that its built-in printer path is used, with a WoyouPrinter double
 * bound as the printer service. The tests then read the lines it printed. @Config swaps in SunmiV2
 * as the application. Its onCreate sets the build's manufacturer and model and registers the
 * service binding before the app's own start runs. The tests cover the settlement slip, the
 * hand-over slip, and a reprinted hand-over record.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.login.LoginFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import woyou.aidlservice.jiuiv5.WoyouPrinter;

/**
 * The shift's papers on a SUNMI V2 with its built-in printer: the settlement list and its slip,
 * and a hand-over record reprinted from the records list.
 */
@Config(application = ShiftPrintTest.SunmiV2.class)
public class ShiftPrintTest extends AppTestBase {

    /**
     * Static so that SunmiV2.onCreate and the tests reach the same printer; each application start
     * replaces it.
     */
    static WoyouPrinter printer;

    /** The app on a SUNMI V2, whose printer service is bound at start. */
    public static class SunmiV2 extends CashierApplication {
        @Override
        public void onCreate() {
            // Manufacturer and model are set before super.onCreate, because the printer service is
            // bound as the app starts.
            ShadowBuild.setManufacturer("SUNMI");
            ShadowBuild.setModel("V2");
            printer = new WoyouPrinter();
            Intent service = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
            // A bind for the printer's service intent now returns this printer double, under the
            // given component name.
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(service,
                    new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.WoyouService"), printer);
            super.onCreate();
        }
    }

    @Test
    public void settlementListShowsTheTakingsAndPrintsItsSlip() {
        login("manager", "888888");
        openMine();
        click(R.id.itDutys);
        waitFor(() -> shown(OffDutyFragment.class.getName()) != null
                && "按支付方式".equals(((TextView) view(R.id.tvSettleType)).getText().toString()));
        // The takings on this list: wallet 22.00 plus WeChat Pay 72.00 gives 94.00, matching the
        // two lines the slip must carry.
        assertEquals("￥94.00", ((TextView) view(R.id.tvSopPayment)).getText().toString());

        click(R.id.tvPrint);
        // The printer takes the slip line by line on its own thread: wait for all of it.
        waitFor(() -> printer.getPrinted().stream().anyMatch(l -> l.contains("结算类型：按支付方式"))
                && printer.getPrinted().contains("收 银 员：店长小李")
                && printer.getPrinted().contains("会员钱包       1           22.00")
                && printer.getPrinted().contains("微信支付       2           72.00"));
    }

    @Test
    public void handOverPrintsTheShiftSlip() {
        login("manager", "888888");
        openMine();
        click(R.id.handOvers);
        waitFor(() -> shown(HandOverFragment.class.getName()) != null
                && ((TextView) view(R.id.tvStartTime)).getText().length() > 0);
        click(R.id.tvPrintThanExit);
        // Confirming the hand-over ends the shift, so the test waits for both the login screen and
        // the printed slip.
        okIn(YesOrNoDialog.class);
        waitFor(() -> shown(LoginFragment.class.getName()) != null
                && printer.getPrinted().contains("员工交班单") && printer.getPrinted().contains("交 班 人：店长小李"));
    }

    @Test
    public void aHandOverRecordIsReprintedWithItsCount() {
        login("manager", "888888");
        openMine();
        click(R.id.handOvers);
        // The screen counts the duty's takings as it opens, under its progress.
        waitLoaded(HandOverFragment.class.getName());
        click(R.id.tvDutyRecord);
        // records() is reached only once shown has found the record screen, because && stops at
        // the first false.
        waitFor(() -> shown(OffDutyRecordFragment.class.getName()) != null && records().getAdapter().getItemCount() == 1);
        row(records(), 0).performClick();
        idle();
        waitFor(() -> shown(OffDutyDetailFragment.class.getName()) != null);
        click(R.id.btnPrint);
        // The reprinted record is the cashier's earlier hand-over, marked as its second print.
        waitFor(() -> printer.getPrinted().contains("重打印第2次")
                && printer.getPrinted().contains("交 班 人：收银员小张")
                && printer.getPrinted().contains("现金           2           58.00"));
    }

    // ---------------------------------------------------------------------------------------

    private void openMine() {
        ((ViewGroup) view(R.id.navigation)).getChildAt(4).performClick();
        // idle lets the navigation tap's transaction run before the wait.
        idle();
        waitFor(() -> shown(MineFragment.class.getName()) != null);
    }

    private RecyclerView records() {
        Fragment f = shown(OffDutyRecordFragment.class.getName());
        return find(f.getView(), RecyclerView.class);
    }

    /** The row the list's own adapter makes and binds for that position. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        // The holder is made and bound without laying out the list, so the click reaches the
        // listener binding set.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private void okIn(Class<?> dialog) {
        waitFor(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(dialog.getName());
            // The tag can be found before the dialog has its view, and looking up the button on a
            // missing view would throw.
            return f != null && f.isAdded() && f.getView() != null;
        });
        activity.getFragmentManager().findFragmentByTag(dialog.getName()).getView().findViewById(R.id.btnOk).performClick();
        idle();
    }
}
