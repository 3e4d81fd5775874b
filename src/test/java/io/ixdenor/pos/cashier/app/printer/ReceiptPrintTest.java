/*
 * Runs the app as the SunmiV2 build, with a recording printer bound for the system print service,
 * and checks the lines each kind of trade sends to it. SunmiV2 sets the build fields and registers
 * the service binding before the application's own onCreate, so the app's device check and bind at
 * start see both. Each test logs in, drives a trade through the UI and polls printer.getPrinted()
 * until the expected lines arrive. openTrade and click are steps the tests share.
 */
package io.ixdenor.pos.cashier.app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.drasatro.frame.thread.MXThreadManager;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.dialog.PayActionDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.cash.PayResultFragment;
import io.ixdenor.pos.cashier.fragment.trade.RefundFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeFragment;
import io.ixdenor.pos.cashier.view.BottomBar;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import woyou.aidlservice.jiuiv5.WoyouPrinter;

/**
 * Receipts on a SUNMI V2, whose built-in printer (the woyou service) the app binds at start:
 * the slip of a cash sale and the refund slip, as the printer received them.
 */
@Config(application = ReceiptPrintTest.SunmiV2.class)
public class ReceiptPrintTest extends AppTestBase {

    /** The printer of the device; each start of the app binds a new one. */
    static WoyouPrinter printer;

    /** The app on a SUNMI V2: the device is known before the app starts and picks its printer. */
    public static class SunmiV2 extends CashierApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setManufacturer("SUNMI");
            ShadowBuild.setModel("V2");
            printer = new WoyouPrinter();
            Intent service = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(service,
                    new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.WoyouService"), printer);
            // Called last: the app's onCreate reads the build and binds the service, so both must
            // be set up before it runs.
            super.onCreate();
        }
    }

    @Test
    public void cashSalePrintsItsAmountAndTradeNumber() {
        login("manager", "888888");
        click(R.id.rbCash);
        keyIn("20");
        // Lets the click guard accept the pay tap that comes right after keying in.
        pastClickInterval();
        click(R.id.itB);
        DialogFragment pay = whenShown(PayActionDialog.class.getName());
        assertNotNull(pay);
        pay.getView().findViewById(R.id.itC).performClick();
        waitFor(() -> shown(PayResultFragment.class.getName()) != null);

        // The sale is announced once its receipt is queued; a marker queued behind it runs when
        // every queued slip has gone to the printer, which takes them line by line.
        waitFor(() -> played(R.raw.cash) && played(R.raw.collection) && played(R.raw.yuan));
        AtomicBoolean queued = new AtomicBoolean();
        // The single-thread executor named PrintController.TAG runs its jobs in order, so this
        // marker runs only after every receipt queued before it.
        MXThreadManager.executeSingle(PrintController.TAG, () -> queued.set(true));
        waitFor(() -> {
            List<String> receipt = printer.getPrinted();
            // Only the lines after the last cash heading count, so an earlier receipt cannot
            // satisfy the match; with no heading yet, lastIndexOf gives -1 and the slice is the
            // whole list.
            List<String> last = receipt.subList(receipt.lastIndexOf("现金凭证") + 1, receipt.size());
            return queued.get() && last.contains("交易金额: 20.00") && last.contains("支付方式: 现金") && last.contains("400-000-0000")
                    && last.stream().anyMatch(line -> line.matches("流水编号: \\d+"));
        });
        // One sale, one receipt: the server does not push this device's own sale back to it.
        assertEquals(1, printer.getPrinted().stream().filter("现金凭证"::equals).count());
    }

    @Test
    public void refundPrintsTheRefundSlip() {
        login("manager", "888888");
        openTrade(100001);
        click(whenShown(TradeDetailFragment.class.getName()), R.id.btnRefund);
        RefundFragment refund = whenShown(RefundFragment.class.getName());
        ((EditText) refund.getView().findViewById(R.id.edtAmount)).setText("10");
        click(refund, R.id.btnOk);
        waitFor(() -> shown(YesOrNoDialog.class.getName()) != null);
        click(whenShown(YesOrNoDialog.class.getName()), R.id.btnOk);

        waitFor(() -> {
            List<String> slip = printer.getPrinted();
            // Refund slip lines use a full-width colon, unlike the half-width colon and space of
            // the sale slips.
            return slip.contains("退款凭证") && slip.contains("流水编号：100001") && slip.contains("退款金额：10.00");
        });
    }

    /** The reprint of the seeded pre-authorisation (no remark) names its step in the trade type. */
    @Test
    public void reprintOfAPreAuthorisationNamesItsStep() {
        login("manager", "888888");
        openTrade(100003);
        click(whenShown(TradeDetailFragment.class.getName()), R.id.btnPrint);
        waitFor(() -> {
            List<String> slip = printer.getPrinted();
            // The step is matched in brackets at the end of the trade type line.
            return slip.contains("流水编号: 100003") && slip.stream().anyMatch(line -> line.matches("交易类型: .*\\[预授权]"));
        });
    }

    /** A recharge another device took (no remark) is pushed to this one, which prints its slip. */
    @Test
    public void tradeOfAnotherDevicePrintsItsSlip() throws Exception {
        login("cashier", "111111");
        // The fields are passed as a JSON fragment for the pushed trade; only the slip's heading
        // is checked.
        postFromOtherDevice("memberCashRecharge", "\"memberId\":5002,\"amount\":\"12.50\",\"giftAmount\":\"0\"");
        waitFor(() -> printer.getPrinted().contains("现金充值凭证"));
    }

    /** A gas sale in cash at gun 1 prints the gas slip with the gun and the fuel's amount. */
    @Test
    public void gasSalePrintsItsGunAndAmount() {
        login("manager", "888888");
        // The gas desk must list its single gun before a row can be tapped; laidOutRow gives that
        // row's laid-out view.
        waitFor(() -> ((RecyclerView) view(R.id.rvGun)).getAdapter().getItemCount() == 1);
        laidOutRow((RecyclerView) view(R.id.rvGun), 0).performClick();
        idle();
        keyIn("66");
        // On the gas desk 现金 pays at once.
        click(R.id.itC);
        waitFor(() -> {
            List<String> slip = printer.getPrinted();
            return slip.contains("加油金额: 66.00") && slip.contains("油枪号: 1号油枪");
        });
    }

    // ------------------------------------------------------------------------------------

    /** Opens the 流水 tab on its checkout trades and taps the row of that trade. */
    private void openTrade(long tradeId) {
        // Tab 1 of the bottom bar is the trades tab.
        BottomBar bar = (BottomBar) view(R.id.navigation);
        bar.getChildAt(1).performClick();
        // The tab loads as it is shown; a list tab tapped during that load starts none.
        waitLoaded(TradeFragment.class.getName());
        Fragment trades = shown(TradeFragment.class.getName());
        click(trades, R.id.rbCheckout);
        waitFor(() -> tradeRow(trades, tradeId) != null);
        tradeRow(trades, tradeId).performClick();
    }

    /**
     * Looks the id up inside the given fragment's own view, so a matching id in another shown
     * fragment is not picked; the idle lets the click's effects run.
     */
    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }
}
