/*
 * Drives the cashier app through its online-order screens as a user would, on top of the helpers
 * in OrderTestBase. Each test logs in, opens the takeout or appointment list, taps a button on a
 * row that the list's adapter has just bound, and confirms in the dialog that appears. It then
 * waits for the list, a toast or a dialog to change before reading anything. A state change is
 * checked tab by tab: an order that leaves one tab is looked for on the next. The counts assume
 * the same starting set of orders in every test.
 */
package io.ixdenor.pos.cashier.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.dialog.ChooseDeliverDialog;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.RefundDialog;
import io.ixdenor.pos.cashier.dialog.RepeatRemindDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;

import org.junit.Test;

/** Online orders: the lists, their actions through the confirm dialogs, refunds, reminders and search. */
public class OrderTest extends OrderTestBase {

    @Test
    public void acceptingANewTakeoutOrderMovesItToWaitingForDelivery() {
        login("manager", "888888");
        openTakeout();
        // row makes and binds a fresh view for position 0, so tapping its buttons acts on whatever
        // order sits at that position when it is read.
        View row = row(TakeoutFragment.class, 0);
        assertEquals("新订单", text(row, R.id.tvStatus));
        row.findViewById(R.id.btnReceive).performClick();
        idle();
        okIn(YesOrNoDialog.class);
        // A count of 0 means the only new order has left this tab. count returns -1 while the
        // screen is not shown, so this wait cannot be met just because the screen has not appeared
        // yet.
        waitFor(() -> count(TakeoutFragment.class) == 0);
        // The accepted order is looked for on the waiting-for-delivery tab. tabIn waits for that
        // tab's own load, so the count and status below come from freshly loaded data.
        tabIn(TakeoutFragment.class, R.id.rbWaitDeliver);
        assertEquals(1, count(TakeoutFragment.class));
        assertEquals("已接单", text(row(TakeoutFragment.class, 0), R.id.tvStatus));
        // Only an accepted order offers the deliver button, which the express-shipping test taps.
        assertEquals(View.VISIBLE, row(TakeoutFragment.class, 0).findViewById(R.id.btnDeliver).getVisibility());
    }


    @Test
    public void acceptingAnOrderTwiceShowsTheServersRefusal() {
        login("manager", "888888");
        openTakeout();
        // The same bound row is tapped twice, so the second accept is sent for an order that the
        // first accept has already moved on.
        View stale = row(TakeoutFragment.class, 0);
        stale.findViewById(R.id.btnReceive).performClick();
        idle();
        okIn(YesOrNoDialog.class);
        // The success toast marks the first accept as finished before the old row is tapped again.
        waitFor(() -> "操作成功".equals(latestToast()));
        stale.findViewById(R.id.btnReceive).performClick();
        idle();
        okIn(YesOrNoDialog.class);
        // The second accept is turned down in a ConfirmInfoDialog rather than a toast, and its
        // text reports that the order's status has changed.
        waitFor(() -> shownDialog(ConfirmInfoDialog.class) != null);
        assertTrue(text(shownDialog(ConfirmInfoDialog.class).getView(), R.id.tvInfo).contains("订单状态已变更"));
    }

    @Test
    public void refusingANewOrderNeedsAReasonAndClosesTheOrder() {
        login("manager", "888888");
        openTakeout();
        row(TakeoutFragment.class, 0).findViewById(R.id.btnRefuse).performClick();
        idle();
        // Refusing opens ReasonFragment, where a reason must be given, instead of going straight
        // to a confirm dialog.
        waitFor(() -> shown(ReasonFragment.class.getName()) != null);
        // With the reason field empty, OK only shows a toast and the refusal goes no further.
        expectToast("请输入拒单原因", () -> click(R.id.tvOk));
        ViewGroup chips = (ViewGroup) view(R.id.flReason);
        // Tapping the first reason chip writes its text into the reason field, which the next
        // assert checks.
        chips.getChildAt(0).performClick();
        assertTrue(text(activity.getWindow().getDecorView(), R.id.edtReason).contains("商品已售罄"));
        // OK is tapped a second time here, so pastClickInterval runs first, as it does before
        // every repeated tap in these tests.
        pastClickInterval();
        click(R.id.tvOk);
        okIn(YesOrNoDialog.class);
        // The toast and the emptied new-orders list are waited for in one condition, since either
        // one alone could come before the other.
        waitFor(() -> "操作成功".equals(latestToast()) && count(TakeoutFragment.class) == 0);
    }

    @Test
    public void replyingToAReminderClearsItFromTheReminderTab() {
        login("manager", "888888");
        openTakeout();
        // The reminder tab holds exactly one order in the starting data.
        tabIn(TakeoutFragment.class, R.id.rbCallOrder);
        assertEquals(1, count(TakeoutFragment.class));
        row(TakeoutFragment.class, 0).findViewById(R.id.btnReply).performClick();
        idle();
        // A reply is confirmed in RepeatRemindDialog, not in YesOrNoDialog.
        okIn(RepeatRemindDialog.class);
        waitFor(() -> "操作成功".equals(latestToast()));
        // The row leaving the tab is waited for on its own, after the toast, because the list may
        // reload only after the toast is shown.
        waitFor(() -> count(TakeoutFragment.class) == 0);
    }

    @Test
    public void refundingTheWholeOrderShowsTheRefundOnTheOrder() {
        login("manager", "888888");
        openTakeout();
        row(TakeoutFragment.class, 0).findViewById(R.id.btnRefund).performClick();
        idle();
        Fragment dialog = waitShown(RefundDialog.class);
        // The dialog opens on the order's whole amount, 36.00; the refund-only test types one cent
        // more than this.
        assertEquals("¥36.00", text(dialog.getView(), R.id.tvAmount));
        // Without a reason, OK only shows a toast and the dialog stays open for the reason to be
        // typed.
        expectToast("请输入退款原因", () -> dialog.getView().findViewById(R.id.btnOk).performClick());
        ((TextView) dialog.getView().findViewById(R.id.etReason)).setText("顾客要求取消");
        pastClickInterval();
        dialog.getView().findViewById(R.id.btnOk).performClick();
        // Once refunded, the order leaves its tab and is found on the refund tab with the refunded
        // status and the link to its refund trade shown.
        waitFor(() -> count(TakeoutFragment.class) == 0);
        tabIn(TakeoutFragment.class, R.id.rbRefund);
        assertEquals(1, count(TakeoutFragment.class));
        View refunded = row(TakeoutFragment.class, 0);
        assertEquals("已退款", text(refunded, R.id.tvStatus));
        assertEquals(View.VISIBLE, refunded.findViewById(R.id.tvShowRefundTrade).getVisibility());
    }

    @Test
    public void refundOnlyMoreThanTheIncomeIsRefused() {
        login("manager", "888888");
        openTakeout();
        row(TakeoutFragment.class, 0).findViewById(R.id.btnRefund).performClick();
        idle();
        Fragment dialog = waitShown(RefundDialog.class);
        ((RadioButton) dialog.getView().findViewById(R.id.rbOnlyRefund)).setChecked(true);
        ((TextView) dialog.getView().findViewById(R.id.etReason)).setText("少送一杯");
        ((TextView) dialog.getView().findViewById(R.id.etAmount)).setText("36.01");
        expectToast("退款金额不能大于可退款金额", () -> dialog.getView().findViewById(R.id.btnOk).performClick());
        // The refusal leaves the dialog open, so the amount can still be corrected.
        assertNotNull(shownDialog(RefundDialog.class));
    }


    @Test
    public void shippingByExpressThenFinishingTheDelivery() {
        login("manager", "888888");
        openTakeout();
        // The order is accepted first, as in the acceptance test, because only an accepted order
        // can be shipped.
        row(TakeoutFragment.class, 0).findViewById(R.id.btnReceive).performClick();
        idle();
        okIn(YesOrNoDialog.class);
        waitFor(() -> count(TakeoutFragment.class) == 0);
        tabIn(TakeoutFragment.class, R.id.rbWaitDeliver);
        assertEquals(1, count(TakeoutFragment.class));
        assertEquals("已接单", text(row(TakeoutFragment.class, 0), R.id.tvStatus));
        row(TakeoutFragment.class, 0).findViewById(R.id.btnDeliver).performClick();
        Fragment deliver = waitShown(ChooseDeliverDialog.class);
        // Once shown, the deliver dialog selects merchant delivery by itself; the test waits for
        // that default before switching to express.
        waitFor(() -> ((RadioButton) deliver.getView().findViewById(R.id.rbMerchant)).isChecked());
        ((RadioButton) deliver.getView().findViewById(R.id.rbExpress)).setChecked(true);
        idle();
        ((TextView) deliver.getView().findViewById(R.id.edtNumber)).setText("S");
        expectToast("请输入正确的快递单号", () -> deliver.getView().findViewById(R.id.btnOk).performClick());
        ((TextView) deliver.getView().findViewById(R.id.edtNumber)).setText("SF1234567");
        pastClickInterval();
        deliver.getView().findViewById(R.id.btnOk).performClick();
        waitFor(() -> count(TakeoutFragment.class) == 0);
        tabIn(TakeoutFragment.class, R.id.rbDelivering);
        assertEquals(1, count(TakeoutFragment.class));
        View delivering = row(TakeoutFragment.class, 0);
        assertEquals("配送中", text(delivering, R.id.tvStatus));
        // An order shipped by express shows no cancel-delivery button.
        assertEquals(View.GONE, delivering.findViewById(R.id.btnCancelDeliver).getVisibility());
        delivering.findViewById(R.id.btnFinishDelivery).performClick();
        idle();
        okIn(YesOrNoDialog.class);
        waitFor(() -> count(TakeoutFragment.class) == 0);
        tabIn(TakeoutFragment.class, R.id.rbFinish);
        // The finished tab then holds two orders: this one and one that was already finished in
        // the starting data.
        assertEquals(2, count(TakeoutFragment.class));
        assertEquals("已完成", text(row(TakeoutFragment.class, 0), R.id.tvStatus));
    }

    @Test
    public void searchFindsOrdersByPhoneAndDetailShowsTheOrder() {
        login("manager", "888888");
        openTakeout();
        click(R.id.ivSearch);
        // The screen loads the day's orders as it opens; a search tapped during that load starts none.
        waitLoaded(SearchOrderFragment.class.getName());
        // The phone number is typed only after the screen's own load has answered, as the comment
        // above requires.
        type(R.id.edtSearch, "13800000003");
        click(R.id.imgSearch);
        // Both the single result and the finished load are needed, so the row is not read while an
        // older list is still shown.
        waitFor(() -> count(SearchOrderFragment.class) == 1 && loaded(SearchOrderFragment.class.getName()));
        assertEquals("王五", text(row(SearchOrderFragment.class, 0), R.id.tvNickName));
        assertEquals("自取", text(row(SearchOrderFragment.class, 0), R.id.tvModule));
        // The detail link opens OrderDetailFragment, whose own list holds the chosen order, found
        // there by its index text.
        row(SearchOrderFragment.class, 0).findViewById(R.id.tvDetail).performClick();
        waitFor(() -> shown(OrderDetailFragment.class.getName()) != null && count(OrderDetailFragment.class) == 1);
        assertEquals("#3", text(row(OrderDetailFragment.class, 0), R.id.tvIndex));
    }

    /** The filter drawer narrows the search to the ticked status (new orders), then to the ticked module too: new self-pickup orders. */
    @Test
    public void searchFilterFindsTheNewSelfPickupOrders() {
        login("manager", "888888");
        openTakeout();
        click(R.id.ivSearch);
        // Unfiltered, the search screen loads three orders of the day.
        waitFor(() -> count(SearchOrderFragment.class) == 3 && loaded(SearchOrderFragment.class.getName()));
        clickIn(SearchOrderFragment.class, R.id.imgFilter);
        // Ticking the new-order status and confirming narrows the three orders down to two.
        clickIn(SearchOrderFragment.class, R.id.chbNewOrder);
        clickIn(SearchOrderFragment.class, R.id.tvConfirmOrderFilter);
        waitFor(() -> count(SearchOrderFragment.class) == 2 && loaded(SearchOrderFragment.class.getName()));
        pastClickInterval();
        clickIn(SearchOrderFragment.class, R.id.imgFilter);
        // The drawer is opened again with the new-order tick still set, so adding self-pickup
        // narrows the two down to one.
        clickIn(SearchOrderFragment.class, R.id.chbSelfTake);
        clickIn(SearchOrderFragment.class, R.id.tvConfirmOrderFilter);
        waitFor(() -> count(SearchOrderFragment.class) == 1 && loaded(SearchOrderFragment.class.getName()));
        assertEquals("王五", text(row(SearchOrderFragment.class, 0), R.id.tvNickName));
    }

    @Test
    public void acceptingThenFinishingAnAppointment() {
        // A refusal earlier in this JVM leaves the pool's "no reload" flag of the appointment list set.
        openAppointments();
        View row = row(AppointmentFragment.class, 0);
        assertEquals("张三", text(row, R.id.tvNickName));
        assertEquals("新订单", text(row, R.id.tvStatus));
        row.findViewById(R.id.btnReceive).performClick();
        idle();
        okIn(YesOrNoDialog.class);
        waitFor(() -> count(AppointmentFragment.class) == 0);
        tabIn(AppointmentFragment.class, R.id.rbWaitServe);
        assertEquals(1, count(AppointmentFragment.class));
        assertEquals("待服务", text(row(AppointmentFragment.class, 0), R.id.tvStatus));
        // Finishing an appointment needs no confirm dialog; the row leaves the waiting tab right
        // after the tap.
        row(AppointmentFragment.class, 0).findViewById(R.id.btnFinish).performClick();
        waitFor(() -> count(AppointmentFragment.class) == 0);
        tabIn(AppointmentFragment.class, R.id.rbFinish);
        assertEquals(1, count(AppointmentFragment.class));
        assertEquals("已完成", text(row(AppointmentFragment.class, 0), R.id.tvStatus));
    }

    @Test
    public void appointmentsStayClosedWithoutTheViewPermission() {
        // The cashier account lacks the permission to view appointments, while the manager account
        // used elsewhere has it.
        login("cashier", "111111");
        openOrders();
        View tab = view(R.id.rbAppointment);
        // The tab gets a raw touch down and up instead of performClick, so the press passes
        // through the tab's touch handling as a finger's would.
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertEquals("您没有权限查看，请联系管理员", latestToast());
        // After the denial toast, the appointment screen was never shown.
        assertEquals(null, shown(AppointmentFragment.class.getName()));
    }
}
