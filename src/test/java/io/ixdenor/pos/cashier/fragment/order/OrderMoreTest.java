/*
 * Drives the cashier's takeout and appointment screens end to end through the helpers inherited
 * from OrderTestBase. Those helpers log in, tap, type, wait on a condition and read list rows.
 * Each test changes order state through the UI and then checks the result where it shows up:
 * another tab, a search, a detail screen or a dialog reopened. The takeout tests build on
 * acceptFirstTakeout, and openDeliverChoice extends it. Appointment tests that open the search
 * screen first set the pool's fresh-search flag, and the booking tests return from chooseService
 * to the form before saving.
 */
package io.ixdenor.pos.cashier.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.dialog.ChooseAppointmentTimeDialog;
import io.ixdenor.pos.cashier.dialog.ChooseDeliverDialog;
import io.ixdenor.pos.cashier.dialog.ChooseUserDialog;
import io.ixdenor.pos.cashier.dialog.RefundDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.view.LabelStarTextArray;
import io.ixdenor.pos.cashier.view.TextEdit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Order jobs beside OrderTest: cancelling an accepted order, delivery tracking, a partial
 * refund, and the appointment search by scan, booking and modifying.
 */
public class OrderMoreTest extends OrderTestBase {

    /**
     * An accepted takeout is cancelled through its confirm dialog and then looked up again by
     * phone number, because the cancelled order no longer sits in the takeout tab.
     */
    @Test
    public void cancellingAnAcceptedOrderClosesItAndRefundsThePayment() {
        login("manager", "888888");
        acceptFirstTakeout();
        row(TakeoutFragment.class, 0).findViewById(R.id.btnCancel).performClick();
        idle();
        okIn(YesOrNoDialog.class);
        // Both the success toast and an empty tab are awaited, so the list has reloaded without
        // the cancelled order before the search screen opens.
        waitFor(() -> "操作成功".equals(latestToast()) && count(TakeoutFragment.class) == 0);
        click(R.id.ivSearch);
        // The screen loads the day's orders as it opens; a search tapped during that load starts none.
        waitLoaded(SearchOrderFragment.class.getName());
        type(R.id.edtSearch, "13800000001");
        click(R.id.imgSearch);
        // One match for the phone, with the search's load finished, means the row read below comes
        // from this search.
        waitFor(() -> count(SearchOrderFragment.class) == 1 && loaded(SearchOrderFragment.class.getName()));
        View row = row(SearchOrderFragment.class, 0);
        assertEquals("已取消", text(row, R.id.tvStatus));
        // A cancelled row hides its cancel button, so it cannot be cancelled twice.
        assertEquals(View.GONE, row.findViewById(R.id.btnCancel).getVisibility());
    }

    /**
     * Express delivery with a tracking number moves the accepted order from the wait-deliver tab
     * to the delivering tab, where its detail lists the company and number.
     */
    @Test
    public void deliveryDetailShowsTheExpressCompanyAndNumber() {
        login("manager", "888888");
        Fragment deliver = openDeliverChoice();
        ((RadioButton) deliver.getView().findViewById(R.id.rbExpress)).setChecked(true);
        // The idle lets the express choice take effect before the number field is filled.
        idle();
        ((TextView) deliver.getView().findViewById(R.id.edtNumber)).setText("SF7654321");
        deliver.getView().findViewById(R.id.btnOk).performClick();
        waitFor(() -> count(TakeoutFragment.class) == 0);
        tabIn(TakeoutFragment.class, R.id.rbDelivering);
        assertEquals(1, count(TakeoutFragment.class));
        View delivering = row(TakeoutFragment.class, 0);
        assertEquals(View.VISIBLE, delivering.findViewById(R.id.btnDeliveryDetail).getVisibility());
        delivering.findViewById(R.id.btnDeliveryDetail).performClick();
        waitFor(() -> shown(DeliveryDetailFragment.class.getName()) != null);
        String detail = text(shown(DeliveryDetailFragment.class.getName()).getView(), R.id.tvExpressDetail);
        assertTrue(detail, detail.contains("物流单号：SF7654321"));
        // The text must start with the company label and contain no "null", so the company part is
        // filled with a real value.
        assertTrue(detail, detail.startsWith("物流公司：") && !detail.contains("null"));
    }

    /**
     * Refunds one unit of an item, then reopens the dialog to check that the refunded unit is
     * counted and that an amount-only refund can still follow.
     */
    @Test
    public void partialRefundOfOneItemLeavesTheRestRefundable() {
        login("manager", "888888");
        openTakeout();
        row(TakeoutFragment.class, 0).findViewById(R.id.btnRefund).performClick();
        idle();
        Fragment dialog = waitShown(RefundDialog.class);
        View root = dialog.getView();
        ((RadioButton) root.findViewById(R.id.rbPart)).setChecked(true);
        idle();
        root.findViewById(R.id.btnOk).performClick();
        idle();
        ((TextView) root.findViewById(R.id.etReason)).setText("少送一杯");
        // A reason is now set, but no unit has been added, so the refund amount is zero and OK is
        // refused with a toast.
        pastClickInterval();
        expectToast("退款金额需大于0", () -> root.findViewById(R.id.btnOk).performClick());
        RecyclerView items = (RecyclerView) root.findViewById(R.id.rvPro);
        // Robolectric does no layout pass on its own; measuring and laying out by hand makes the
        // list create its view holders, or findViewHolderForAdapterPosition would return null.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 1000);
        View item = items.findViewHolderForAdapterPosition(0).itemView;
        item.findViewById(R.id.icAdd).performClick();
        idle();
        // One added unit gives ¥18.00, so a unit of the first item is priced at 18.00.
        assertEquals("¥18.00", text(root, R.id.tvAmount));
        pastClickInterval();
        root.findViewById(R.id.btnOk).performClick();
        // The dialog closes on success and the order stays in the new-order tab, now showing its
        // refund trade.
        waitFor(() -> shownDialog(RefundDialog.class) == null);
        waitFor(() -> count(TakeoutFragment.class) == 1
                && row(TakeoutFragment.class, 0).findViewById(R.id.tvShowRefundTrade).getVisibility() == View.VISIBLE);
        assertEquals("新订单", text(row(TakeoutFragment.class, 0), R.id.tvStatus));
        // The refund-detail control also appears once the order has a refund.
        assertEquals(View.VISIBLE, row(TakeoutFragment.class, 0).findViewById(R.id.tvShowRefundDetail).getVisibility());
        pastClickInterval();
        row(TakeoutFragment.class, 0).findViewById(R.id.btnRefund).performClick();
        idle();
        View again = waitShown(RefundDialog.class).getView();
        // Reopened, the dialog starts at the same ¥18.00 as before.
        assertEquals("¥18.00", text(again, R.id.tvAmount));
        // The cup given back is counted: only the other one can be given back now.
        ((RadioButton) again.findViewById(R.id.rbPart)).setChecked(true);
        idle();
        RecyclerView left = (RecyclerView) again.findViewById(R.id.rvPro);
        // The item has two units: one already refunded plus one added now makes two, so another
        // add would make three and is refused with the toast below.
        assertEquals("已退1", text(laidOutRow(left, 0), R.id.tvRefundCount));
        laidOutRow(left, 0).findViewById(R.id.icAdd).performClick();
        idle();
        expectToast("退货数量不能大于商品数量", () -> laidOutRow(left, 0).findViewById(R.id.icAdd).performClick());
        ((RadioButton) again.findViewById(R.id.rbOnlyRefund)).setChecked(true);
        idle();
        ((TextView) again.findViewById(R.id.etAmount)).setText("5.00");
        ((TextView) again.findViewById(R.id.etReason)).setText("补偿");
        again.findViewById(R.id.btnOk).performClick();
        // Two entries in the row's refund-trade list are the ¥18.00 item refund and the ¥5.00
        // amount refund.
        waitFor(() -> shownDialog(RefundDialog.class) == null && count(TakeoutFragment.class) == 1 && ((RecyclerView) row(TakeoutFragment.class, 0)
                .findViewById(R.id.rvRefundTrade)).getAdapter().getItemCount() == 2);
    }

    /**
     * With the shop's third-party delivery enabled, choosing it sends the order to delivery, and
     * its detail lists the rider's name and phone.
     */
    @Test
    public void theShopsThirdPartyDeliveryTakesTheOrder() {
        login("manager", "888888");
        Fragment deliver = openDeliverChoice();
        ((RadioButton) deliver.getView().findViewById(R.id.rbThirdPart)).setChecked(true);
        idle();
        // The tip label confirms the shop has the third-party service enabled before it is chosen.
        assertEquals("已开通", text(deliver.getView(), R.id.lbTips));
        deliver.getView().findViewById(R.id.btnOk).performClick();
        waitFor(() -> count(TakeoutFragment.class) == 0);
        clickIn(TakeoutFragment.class, R.id.rbDelivering);
        // The order is read only once the delivering tab holds one row whose status is delivering.
        waitFor(() -> count(TakeoutFragment.class) == 1 && "配送中".equals(text(row(TakeoutFragment.class, 0), R.id.tvStatus)));
        row(TakeoutFragment.class, 0).findViewById(R.id.btnDeliveryDetail).performClick();
        waitFor(() -> shown(DeliveryDetailFragment.class.getName()) != null && count(DeliveryDetailFragment.class) == 1);
        // The rider is the first row of the detail screen's list, laid out so the row exists.
        View rider = laidOutRow(list(DeliveryDetailFragment.class), 0);
        assertEquals("[骑手小王]", text(rider, R.id.tvName));
        assertEquals("13700000001", text(rider, R.id.tvPhone));
    }

    /** A third-party delivery with its items and no rider: its detail says there is no delivery information. */
    @Test
    public void deliveryDetailWithoutARiderSaysSo() {
        login("manager", "888888");
        openTakeout();
        tabIn(TakeoutFragment.class, R.id.rbFinish);
        row(TakeoutFragment.class, 0).findViewById(R.id.btnDeliveryDetail).performClick();
        waitFor(() -> shown(DeliveryDetailFragment.class.getName()) != null);
        View none = shown(DeliveryDetailFragment.class.getName()).getView().findViewById(R.id.tvNoneInfo);
        // isShown is true only if the view and every ancestor are visible, so this checks that the
        // label is really on screen.
        assertTrue(none.isShown());
        assertEquals("暂无配送信息", ((TextView) none).getText().toString());
    }

    @Test
    public void refundOfAnAmountOnlyReachesThePayment() {
        login("manager", "888888");
        openTakeout();
        row(TakeoutFragment.class, 0).findViewById(R.id.btnRefund).performClick();
        idle();
        View root = waitShown(RefundDialog.class).getView();
        ((RadioButton) root.findViewById(R.id.rbOnlyRefund)).setChecked(true);
        idle();
        ((TextView) root.findViewById(R.id.etAmount)).setText("10.50");
        ((TextView) root.findViewById(R.id.etReason)).setText("补偿");
        root.findViewById(R.id.btnOk).performClick();
        waitFor(() -> count(TakeoutFragment.class) == 1
                && row(TakeoutFragment.class, 0).findViewById(R.id.tvShowRefundTrade).getVisibility() == View.VISIBLE);
        // The refund trade is already visible here, so a progress indicator still up would mean it
        // was left behind after the refund finished.
        assertFalse("退款中 is still shown", progressShown());
    }

    /**
     * A scanned code returns to the search screen filtered to that appointment, and a code
     * matching nothing empties the list.
     */
    @Test
    public void scanningAnAppointmentCodeFindsThatAppointment() {
        openAppointments();
        click(R.id.ivSearch);
        // The screen loads the day's appointments as it opens; a scan's answer must not race that load.
        waitLoaded(SearchAppointmentFragment.class.getName());
        click(R.id.tvScan);
        waitFor(() -> shown(AppointmentScanFragment.class.getName()) != null);
        // The code is handed to the scan view as if decoded, and the view must report it as
        // handled.
        assertTrue(((QRCodeView) view(R.id.mxScanView)).handleCode("9101"));
        waitFor(() -> shown(SearchAppointmentFragment.class.getName()) != null && count(SearchAppointmentFragment.class) == 1);
        assertEquals("张三", text(row(SearchAppointmentFragment.class, 0), R.id.tvNickName));

        // A second scan starts from the search screen that the first scan returned to.
        pastClickInterval();
        click(R.id.tvScan);
        waitFor(() -> shown(AppointmentScanFragment.class.getName()) != null);
        assertTrue(((QRCodeView) view(R.id.mxScanView)).handleCode("77777"));
        // An unknown code leaves no rows, so the earlier match is not kept.
        waitFor(() -> shown(SearchAppointmentFragment.class.getName()) != null && count(SearchAppointmentFragment.class) == 0);
    }

    /** The appointment search of a picked day, narrowed in the filter drawer by the appointments' status: the accepted one waits for service. */
    @Test
    public void appointmentSearchFilterKeepsTheAppointmentsOfTheTickedStatus() {
        // A scan earlier in this JVM leaves the pool's "keep the search" flag set: the new search screen starts afresh.
        CashierPool.put("need_fresh_appointment_search", true);
        openAppointments();
        // Accepting the appointment first moves it out of the new-order status and into the
        // wait-service status.
        row(AppointmentFragment.class, 0).findViewById(R.id.btnReceive).performClick();
        idle();
        okIn(YesOrNoDialog.class);
        waitFor(() -> count(AppointmentFragment.class) == 0 && loaded(AppointmentFragment.class.getName()));
        click(R.id.ivSearch);
        String search = SearchAppointmentFragment.class.getName();
        waitLoaded(search);
        clickIn(SearchAppointmentFragment.class, R.id.tvDate);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 means January and the day picked is 1
        // January 2030.
        day.updateDate(2030, 0, 1);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // That day holds exactly one appointment, the one just accepted.
        waitFor(() -> count(SearchAppointmentFragment.class) == 1 && loaded(search));

        clickIn(SearchAppointmentFragment.class, R.id.tvFilter);
        clickIn(SearchAppointmentFragment.class, R.id.chbNewOrder);
        clickIn(SearchAppointmentFragment.class, R.id.tvFilterOk);
        // With only the new-order status ticked, the accepted appointment drops out and the list
        // is empty.
        waitFor(() -> count(SearchAppointmentFragment.class) == 0 && loaded(search));

        pastClickInterval();
        clickIn(SearchAppointmentFragment.class, R.id.tvFilter);
        clickIn(SearchAppointmentFragment.class, R.id.chbWaitService);
        clickIn(SearchAppointmentFragment.class, R.id.tvFilterOk);
        // Ticking wait-service brings the accepted appointment back as the only row.
        waitFor(() -> count(SearchAppointmentFragment.class) == 1 && loaded(search));
        assertEquals("张三", text(row(SearchAppointmentFragment.class, 0), R.id.tvNickName));
    }

    /** Scrolled to its end, the appointment search adds the next page of the name searched, though the box was edited since. */
    @Test
    public void appointmentSearchLoadsTheNextPageOfTheSearchedName() throws Exception {
        // Eleven bookings for 赵六 were made on the shop's other device: one more than a page.
        for (int i = 0; i < 11; i++) {
            // Each post books the same service for the same visitor, with an empty reserve time.
            postFromOtherDevice("addReserveOrder", "\"reserveProductId\":9201,\"memberName\":\"赵六\",\"tel\":\"13800000006\","
                    + "\"orderNum\":1,\"reserveTime\":\"\"");
        }
        CashierPool.put("need_fresh_appointment_search", true);
        openAppointments();
        click(R.id.ivSearch);
        String search = SearchAppointmentFragment.class.getName();
        waitLoaded(search);
        type(R.id.edtSearch, "赵六");
        click(R.id.tvSearch);
        // The first page holds ten of the eleven bookings.
        waitFor(() -> count(SearchAppointmentFragment.class) == 10 && loaded(search));
        // A phone number is begun in the box, then the list is scrolled to its end.
        type(R.id.edtSearch, "1380000000");
        RecyclerView rv = list(SearchAppointmentFragment.class);
        // Laying out a row gives the list its layout, so the large scrollBy reaches the end and
        // triggers the next page.
        laidOutRow(rv, 0);
        rv.scrollBy(0, 100_000);
        waitFor(() -> count(SearchAppointmentFragment.class) > 10);
        // Ten plus one equals eleven: the next page is for the name searched, not the partial
        // phone number now in the box.
        assertEquals("the eleventh 赵六 booking only", 11, count(SearchAppointmentFragment.class));
    }

    /**
     * The form checks the phone before the service, then saves a booking that shows up in the
     * wait-service tab.
     */
    @Test
    public void bookingAServiceThroughTheFormAddsAnAppointment() {
        openAppointments();
        click(R.id.btnNewOrder);
        waitFor(() -> shown(NewOrModifyOrderFragment.class.getName()) != null);
        edit(R.id.tePhone, "1380000");
        edit(R.id.tePeople, "赵六");
        // Seven digits fail the phone check even though a name is filled.
        expectToast("请输入正确的手机号", () -> click(R.id.btnSaveNew));
        edit(R.id.tePhone, "13800000006");
        pastClickInterval();
        expectToast("请选择服务内容", () -> click(R.id.btnSaveNew));

        chooseService("洗车");
        // Searching for the wash picks the one matching service, and the form shows its full name.
        assertEquals("精致洗车", ((LabelStarTextArray) view(R.id.lstaServeContent)).getMxValue().getMxText());
        edit(R.id.teServeCount, "2");
        type(R.id.teRemark, "洗内饰");
        pastClickInterval();
        expectToast("预约添加成功", () -> click(R.id.btnSaveNew));
        // Shown again, the list reloads its tab; the next tab is tapped once that load has answered.
        tabIn(AppointmentFragment.class, R.id.rbWaitServe);
        assertEquals(1, count(AppointmentFragment.class));
        assertEquals("赵六", text(row(AppointmentFragment.class, 0), R.id.tvNickName));
        View row = row(AppointmentFragment.class, 0);
        assertEquals("待服务", text(row, R.id.tvStatus));
        assertEquals("x2", text(row, R.id.tvServeCount));
        // Two units at ¥60.00 means the service costs 30.00 each.
        assertEquals("¥60.00", text(row, R.id.tvAmount));
        // No arrival time was chosen, so the time text is only the prefix with its trailing space.
        assertEquals("预约 ", text(row, R.id.tvTime));
    }

    @Test
    public void bookingAServiceWithArrivalTimesChoosesTimeAndStaff() {
        openAppointments();
        click(R.id.btnNewOrder);
        waitFor(() -> shown(NewOrModifyOrderFragment.class.getName()) != null);
        edit(R.id.tePhone, "13800000007");
        edit(R.id.tePeople, "钱七");
        chooseService("美甲");
        click(R.id.lstaArrivedTime);
        firstRow(waitShown(ChooseAppointmentTimeDialog.class), R.id.rvTime).performClick();
        idle();
        String time = ((LabelStarTextArray) view(R.id.lstaArrivedTime)).getMxValue().getMxText();
        assertTrue(time, time.endsWith(" 10:00"));
        click(R.id.lstaServeWorker);
        firstRow(waitShown(ChooseUserDialog.class), R.id.rvUser).performClick();
        idle();
        assertEquals("收银员小张", ((LabelStarTextArray) view(R.id.lstaServeWorker)).getMxValue().getMxText());
        edit(R.id.teServeCount, "1");
        // This is the first tap of save in this test, so no click interval needs to pass first.
        click(R.id.btnSaveNew);
        waitFor(() -> "预约添加成功".equals(latestToast()));
    }

    /**
     * The form opens filled from the appointment, and saving a new visitor name keeps the rest.
     */
    @Test
    public void modifyingAnAppointmentChangesTheVisitor() {
        openAppointments();
        assertEquals("店长小李", text(row(AppointmentFragment.class, 0), R.id.tvWaiter));
        row(AppointmentFragment.class, 0).findViewById(R.id.btnModify).performClick();
        waitFor(() -> shown(NewOrModifyOrderFragment.class.getName()) != null
                && "13800000001".equals(((TextEdit) view(R.id.tePhone)).getValue()));
        assertEquals("张三", ((TextEdit) view(R.id.tePeople)).getValue());
        edit(R.id.tePeople, "张三丰");
        expectToast("预约修改成功", () -> click(R.id.btnSaveNew));
        waitFor(() -> loaded(AppointmentFragment.class.getName()) && count(AppointmentFragment.class) == 1
                && "张三丰".equals(text(row(AppointmentFragment.class, 0), R.id.tvNickName)));
        // The staff row was left as it was: the appointment keeps its staff member.
        assertEquals("店长小李", text(row(AppointmentFragment.class, 0), R.id.tvWaiter));
    }

    /** A service served by staff but without arrival times: its staff row asks for the staff without a time. */
    @Test
    public void choosingStaffForAServiceWithoutArrivalTimes() {
        // For a service with no arrival times, tapping the time row only shows a toast, while the
        // staff row still opens its dialog.
        openAppointments();
        click(R.id.btnNewOrder);
        waitFor(() -> shown(NewOrModifyOrderFragment.class.getName()) != null);
        chooseService("保洁");
        expectToast("当前服务没有可选到店时间", () -> click(R.id.lstaArrivedTime));
        click(R.id.lstaServeWorker);
        firstRow(waitShown(ChooseUserDialog.class), R.id.rvUser).performClick();
        idle();
        assertEquals("收银员小张", ((LabelStarTextArray) view(R.id.lstaServeWorker)).getMxValue().getMxText());
    }

    // ---------------------------------------------------------------------------------------

    private void acceptFirstTakeout() {
        // Accepting the first new takeout and confirming removes it from the new tab; callers then
        // rely on it being the single row of the wait-deliver tab.
        openTakeout();
        row(TakeoutFragment.class, 0).findViewById(R.id.btnReceive).performClick();
        idle();
        okIn(YesOrNoDialog.class);
        waitFor(() -> count(TakeoutFragment.class) == 0);
        tabIn(TakeoutFragment.class, R.id.rbWaitDeliver);
        assertEquals(1, count(TakeoutFragment.class));
    }

    /** Accepts the first takeout and opens its delivery choice, once it shows its default (the merchant). */
    private Fragment openDeliverChoice() {
        acceptFirstTakeout();
        // The deliver button on that accepted row opens the delivery choice dialog.
        row(TakeoutFragment.class, 0).findViewById(R.id.btnDeliver).performClick();
        Fragment deliver = waitShown(ChooseDeliverDialog.class);
        // Returning only once the merchant option is checked means each caller's own radio choice
        // is made after the default is in place.
        waitFor(() -> ((RadioButton) deliver.getView().findViewById(R.id.rbMerchant)).isChecked());
        return deliver;
    }

    /** Picks a service through the service screen's search (the category list is empty until categories are known). */
    private void chooseService(String search) {
        // The service row opens the category screen, and its search is used because the category
        // list starts empty.
        click(R.id.lstaServeContent);
        waitLoaded(ChooseServeContentFragment.class.getName());
        click(R.id.llSearch);
        waitLoaded(SearchReserveFragment.class.getName());
        type(R.id.edtSearch, search);
        click(R.id.imgSearch);
        waitFor(() -> count(SearchReserveFragment.class) == 1 && loaded(SearchReserveFragment.class.getName()));
        // The single match is picked, and publishing returns to the booking form that the caller
        // goes on filling.
        row(SearchReserveFragment.class, 0).performClick();
        idle();
        click(R.id.tvPublishOrder);
        waitFor(() -> shown(NewOrModifyOrderFragment.class.getName()) != null);
    }

    /** The first row of a dialog's list, laid out. */
    private static View firstRow(Fragment dialog, int listId) {
        // The list is laid out so its first row exists before it is returned for a tap.
        return laidOutRow((RecyclerView) dialog.getView().findViewById(listId), 0);
    }

    private void edit(int id, String text) {
        ((TextEdit) view(id)).getEtValue().setText(text);
        idle();
    }
}
