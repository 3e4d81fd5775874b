/*
 * Each test logs in through openTrades, which opens the trades tab and picks the checkout list.
 * The test then reads rows, taps views inside a given fragment and waits for a load, a toast or a
 * screen. Rows are found by laying the RecyclerView out at a fixed size and keeping only children
 * tagged with TradeData, so only items that fit in that height are seen. tradeRow, whenShown,
 * shown, loaded and waitLoaded are inherited from AppTestBase; the private helpers at the end wrap
 * them for this screen.
 */
package io.ixdenor.pos.cashier.fragment.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.DialogFragment;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.dialog.AuthFinishPayDialog;
import io.ixdenor.pos.cashier.dialog.PermissionDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.view.BottomBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Trade records (TradeFragment tab): today's list with its totals and filter, a trade's detail,
 * a refund (refused above what is left, guarded by the pay_refund permission, listed as a row of its
 * own that opens its detail) and the search.
 * The shop's data holds today's trades 100001 (wx 36.00), 100002 (wallet 22.00) and the held
 * pre-authorisation 100003 (100.00).
 */
public class TradeTest extends AppTestBase {

    @Test
    public void todaysTradesWithTotalsAndAmountFilter() {
        openTrades("manager", "888888");
        // Three rows: the two paid trades and the held pre-authorisation.
        assertEquals(3, rows().size());
        // A held pre-authorisation is no takings.
        assertEquals("58.00", text(trades(), R.id.tvSopPayment));
        assertEquals("2", text(trades(), R.id.tvIncomeCount));
        // The held pre-authorisation is tagged with its step.
        assertEquals("[预授权]", ((TextView) tradeRow(trades(), 100003).findViewById(R.id.tvOther)).getText().toString());

        // The filter panel with its amount range is opened before the range is typed.
        click(trades(), R.id.ivFilter);
        ((EditText) trades().getView().findViewById(R.id.edtFrom)).setText("50");
        ((EditText) trades().getView().findViewById(R.id.edtTo)).setText("20");
        // A range from 50 down to 20 is refused with a toast before any search is run.
        expectToast("起始金额必需小于或等于结束金额", () -> click(trades(), R.id.txtGo));

        ((EditText) trades().getView().findViewById(R.id.edtFrom)).setText("30");
        ((EditText) trades().getView().findViewById(R.id.edtTo)).setText("40");
        pastClickInterval();
        click(trades(), R.id.txtGo);
        // Between 30 and 40 only 100001 at 36.00 remains; 22.00 and 100.00 fall outside the range.
        waitFor(() -> rows().size() == 1 && loaded(TradeFragment.class.getName()));
        assertEquals(100001, ((TradeData) rows().get(0).getTag()).getTradeId());
    }

    @Test
    public void refundIsCappedNeedsTheSupervisorAndIsListedAsARowOfItsOwn() {
        // The cashier account is used because it may not refund on its own, which brings up the
        // permission dialog later.
        openTrades("cashier", "111111");
        openDetail(100001);
        click(whenShown(TradeDetailFragment.class.getName()), R.id.btnRefund);
        RefundFragment refund = whenShown(RefundFragment.class.getName());
        assertEquals("¥36.00", text(refund, R.id.tvPaidAmount));

        ((EditText) refund.getView().findViewById(R.id.edtAmount)).setText("36.01");
        // 36.01 is one cent over the 36.00 paid, so OK refuses it with a toast.
        expectToast("退款金额不能大于可退金额", () -> click(refund, R.id.btnOk));
        // The refusal comes before the confirm dialog, so no confirm dialog is open.
        assertNull(shown(YesOrNoDialog.class.getName()));

        // The cashier may not refund: a supervisor's password lets this one refund through.
        ((EditText) refund.getView().findViewById(R.id.edtAmount)).setText("10");
        pastClickInterval();
        click(refund, R.id.btnOk);
        waitFor(() -> shown(PermissionDialog.class.getName()) != null);
        DialogFragment permission = whenShown(PermissionDialog.class.getName());
        Spinner accounts = permission.getView().findViewById(R.id.spAccount);
        // The account spinner fills only after the dialog shows, so the test waits for it before
        // picking an account.
        waitFor(() -> accounts.getCount() > 0);
        // Every entry is compared and a matching one is selected; if none matches, the spinner
        // keeps its current selection.
        for (int i = 0; i < accounts.getCount(); i++) {
            if ("店长小李".equals(String.valueOf(accounts.getItemAtPosition(i)))) {
                accounts.setSelection(i);
            }
        }
        ((EditText) permission.getView().findViewById(R.id.edtPWD)).setText("888888");
        click(permission, R.id.btnConfirm);
        waitFor(() -> shown(YesOrNoDialog.class.getName()) != null);
        click(whenShown(YesOrNoDialog.class.getName()), R.id.btnOk);
        waitFor(() -> ShadowToast.showedToast("退款成功"));

        // The list holds the sale as money in and the refund as a row of its own, which opens that refund.
        openTradesTab();
        // The extra argument 2 reaches the second row of trade 100001, the refund row, whose
        // amount and tag are checked next; it may appear only after the list reloads.
        waitFor(() -> loaded(TradeFragment.class.getName()) && tradeRow(trades(), 100001, 2) != null);
        assertEquals("¥36.00", text(tradeRow(trades(), 100001), R.id.tvAmount));
        View refundRow = tradeRow(trades(), 100001, 2);
        assertEquals("-¥10.00", text(refundRow, R.id.tvAmount));
        assertEquals("[退款]", text(refundRow, R.id.tvOther));
        // The refund id is read from the row's TradeData, so the detail screen can be checked
        // against it.
        long refundId = ((TradeData) refundRow.getTag()).getRefundId();
        refundRow.performClick();
        RefundDetailFragment refunded = whenShown(RefundDetailFragment.class.getName());
        // The refund detail writes its amount with a different yuan sign from the one the list
        // uses, so the expected strings differ.
        assertEquals("￥10.00", text(refunded, R.id.tvRefundAmount));
        assertEquals(String.valueOf(refundId), text(refunded, R.id.tvRefundId));
        assertEquals("退款成功", text(refunded, R.id.tvRefundStatus));
        assertFalse(text(refunded, R.id.tvRefundTime).isEmpty());
        // Going back leaves the refund detail before the trades tab is opened again.
        activity.onBackPressed();

        // The detail read again holds the refund: 26.00 is left.
        openTradesTab();
        openDetail(100001);
        click(whenShown(TradeDetailFragment.class.getName()), R.id.btnRefund);
        RefundFragment again = whenShown(RefundFragment.class.getName());
        // The second refund screen reads the 10.00 already refunded from the trade detail, which
        // is loaded again.
        assertEquals("10.00", text(again, R.id.tvRefundedAmount));
        click(again, R.id.btnAllIn);
        // 36.00 − 10.00 = 26.00 is the remainder that the fill-all button writes into the amount
        // field.
        waitFor(() -> "26.00".equals(((EditText) again.getView().findViewById(R.id.edtAmount)).getText().toString()));
    }

    @Test
    public void reprintOnADeviceWithoutPrinterIsRefused() {
        openTrades("manager", "888888");
        openDetail(100002);
        TradeDetailFragment detail = whenShown(TradeDetailFragment.class.getName());
        // The device in these tests has no print service, so reprinting only shows a toast.
        expectToast("暂不支持该设备的打印服务!", () -> click(detail, R.id.btnPrint));
    }

    @Test
    public void searchFindsATradeByItsTransactionNumber() {
        openTrades("manager", "888888");
        click(trades(), R.id.txtSearch);
        SearchTradeFragment search = whenShown(SearchTradeFragment.class.getName());
        ((EditText) search.getView().findViewById(R.id.edtSearch)).setText("4200000000202401010003");
        click(search, R.id.imgSearch);
        // A search by transaction number finds just one trade.
        waitFor(() -> rows(search).size() == 1);
        assertEquals(100003, ((TradeData) rows(search).get(0).getTag()).getTradeId());

        ((EditText) search.getView().findViewById(R.id.edtSearch)).setText("nothing-like-this");
        pastClickInterval();
        click(search, R.id.imgSearch);
        // With no match, the list stays empty and the empty view is shown with its text.
        waitFor(() -> search.getView().findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals("查无数据", text(search, R.id.tvEmpty));
    }

    @Test
    public void heldPreAuthorisationIsCompletedForLess() {
        openTrades("manager", "888888");
        openDetail(100003);
        // The detail names the trade's current step in tvAuthAction.
        assertEquals("预授权", text(shown(TradeDetailFragment.class.getName()), R.id.tvAuthAction));
        click(shown(TradeDetailFragment.class.getName()), R.id.btnAuthFinish);
        waitFor(() -> shown(AuthFinishPayDialog.class.getName()) != null);
        DialogFragment finish = shown(AuthFinishPayDialog.class.getName());
        ((EditText) finish.getView().findViewById(R.id.etAmount)).setText("73.40");
        click(finish, R.id.btnConfirm);
        waitFor(() -> ShadowToast.showedToast("完成预授权"));
    }

    @Test
    public void invoiceQrCodeIsShownForPartOfATrade() {
        openTrades("manager", "888888");
        openDetail(100001);
        click(shown(TradeDetailFragment.class.getName()), R.id.tvElectronicInvoice);
        // The invoice status is queried as the screen shows (查询中); a tap waits for it to answer.
        waitLoaded(InvoiceFragment.class.getName());
        Fragment invoice = shown(InvoiceFragment.class.getName());
        // The product spinner fills once the invoice status has answered, so it is waited on
        // before the amount is typed.
        waitFor(() -> ((Spinner) invoice.getView().findViewById(R.id.spProductName)).getCount() > 0);
        ((EditText) invoice.getView().findViewById(R.id.edtAmount)).setText("12.34");
        click(invoice, R.id.btnShowQR);
        waitFor(() -> shown(ShowQRFragment.class.getName()) != null);
    }

    // ------------------------------------------------------------------------------------

    /** Logs in, opens the 流水 tab and shows the checkout (收款) trades of today. */
    private void openTrades(String account, String password) {
        login(account, password);
        openTradesTab();
        // The tab loads as it is shown; the checkout list is chosen once that load has answered.
        waitLoaded(TradeFragment.class.getName());
        // Choosing the checkout list starts a load of its own, which the next wait covers.
        click(trades(), R.id.rbCheckout);
        waitLoaded(TradeFragment.class.getName());
    }

    private void openTradesTab() {
        BottomBar bar = (BottomBar) view(R.id.navigation);
        // The trades tab is the second child of the bottom bar.
        bar.getChildAt(1).performClick();
        idle();
        // Polls until the trade screen is shown, since the tab switch may not finish within a
        // single idle.
        waitFor(() -> trades() != null);
    }

    private void openDetail(long tradeId) {
        waitLoaded(TradeFragment.class.getName());
        // The list may need more than one pass before this trade's row has been laid out, so the
        // wait polls until it appears.
        waitFor(() -> tradeRow(trades(), tradeId) != null);
        tradeRow(trades(), tradeId).performClick();
        waitFor(() -> shown(TradeDetailFragment.class.getName()) != null);
    }

    private TradeFragment trades() {
        return shown(TradeFragment.class.getName());
    }

    private List<View> rows() {
        return rows(trades());
    }

    /** The rows the list of a screen shows, laid out as on a 1080 px wide screen. */
    private static List<View> rows(Fragment fragment) {
        RecyclerView list = find(fragment.getView(), RecyclerView.class);
        // The list is measured at an exact width of 1080 and at most 5000 high, then laid out so
        // that it creates children for the items that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children tagged with TradeData count as rows; any other child of the list is
            // skipped.
            if (list.getChildAt(i).getTag() instanceof TradeData) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(Fragment fragment, int id) {
        // idle runs after the tap so that the work it posts has run before the caller reads
        // anything.
        fragment.getView().findViewById(id).performClick();
        idle();
    }
}
