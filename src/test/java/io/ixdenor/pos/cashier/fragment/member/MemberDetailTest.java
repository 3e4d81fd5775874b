/*
 * Drives the cashier app's member screens through the test base's helpers, logging in as a manager
 * or a cashier. Assertions cover the texts, list rows, dialogs and toasts that follow. Most tests
 * open one member's detail screen and open a change dialog from its operate button or a row. They
 * type an amount, confirm, and wait for the screen's reload before reading the new value. Amounts
 * are chosen against the member's seeded holdings so that one request succeeds and a later one
 * crosses a limit. pastClickInterval precedes each repeated tap on the same control, and
 * expectToast wraps each tap whose outcome is only a toast.
 */
package io.ixdenor.pos.cashier.fragment.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.dialog.CashRechargeDialog;
import io.ixdenor.pos.cashier.dialog.ChangeBalanceDialog;
import io.ixdenor.pos.cashier.dialog.ChangePointDialog;
import io.ixdenor.pos.cashier.dialog.ChangeTimesDialog;
import io.ixdenor.pos.cashier.dialog.GiftCardDialog;
import io.ixdenor.pos.cashier.dialog.PayMethodDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Finding a member and the changes made from the member's detail screen (jobs M1-M6, M10). */
public class MemberDetailTest extends MemberTestBase {

    /**
     * Class name by which the helpers look up the detail screen.
     */
    private static final String DETAIL = MemberDetailFragment.class.getName();

    @Test
    public void searchByPhoneAndTapOpensTheMembersDetailWithItsHistory() {
        login("manager", "888888");
        openMember("13800000001");
        assertEquals("张三", text(in(DETAIL, R.id.tvTitle)));
        // Seeded holdings the later tests count from: points start at 1200 and the balance at
        // 200.00. They are read with startsWith since each label carries more text after the
        // number.
        assertTrue(text(in(DETAIL, R.id.rbPoint)).startsWith("1200"));
        assertTrue(text(in(DETAIL, R.id.rbBalance)).startsWith("200.00"));
        tab(DETAIL, R.id.rbConsumption);
        // The consumption tab lists the member's two seeded records.
        assertEquals(2, rows(shown(DETAIL)));
        row(shown(DETAIL), 0);
    }

    @Test
    public void cashierWithoutMemberViewIsToldSo() {
        login("cashier", "111111");
        memberTab();
        // The tap is handled off the main thread: its toast is what the cashier sees.
        expectToast("您没有查找会员权限", () -> inMember(R.id.go_search).performClick());
        // The search screen must not have opened.
        assertNull(shown(SearchMemberFragment.class.getName()));
    }

    @Test
    public void pointsAreAddedAndMoreThanHeldCannotBeTaken() {
        login("manager", "888888");
        openMember("13800000001");
        in(DETAIL, R.id.btnOperate).performClick();
        idle();
        dialogType(ChangePointDialog.class, R.id.edtPoint, "300");
        expectToast("积分修改成功", () -> dialogClick(ChangePointDialog.class, R.id.tvConfirm));
        // The success reloads the member and the point records at once.
        waitLoaded(DETAIL);
        // 1200 held plus 300 added gives 1500.
        assertTrue(text(in(DETAIL, R.id.rbPoint)).startsWith("1500"));
        // The point records reloaded by the success hold just that one addition.
        assertEquals(1, rows(shown(DETAIL)));
        row(shown(DETAIL), 0);

        pastClickInterval();
        in(DETAIL, R.id.btnOperate).performClick();
        idle();
        dialogClick(ChangePointDialog.class, R.id.rbMinus);
        // Taking 2000 is more than the 1500 held, so the change is refused.
        dialogType(ChangePointDialog.class, R.id.edtPoint, "2000");
        expectToast("积分修改失败", () -> dialogClick(ChangePointDialog.class, R.id.tvConfirm));
        // The refused change leaves the shown points at 1500.
        assertTrue(text(in(DETAIL, R.id.rbPoint)).startsWith("1500"));
    }

    @Test
    public void cashRechargeRaisesTheBalanceShown() {
        login("manager", "888888");
        openMember("13800000001");
        tab(DETAIL, R.id.rbBalance);
        in(DETAIL, R.id.btnOperate).performClick();
        // 50 added to the seeded 200.00 makes the 250.00 awaited below.
        dialogType(ChangeBalanceDialog.class, R.id.edtBalance, "50");
        // The recharge's receipt toast may follow its success toast at once: the balance is what counts.
        dialogClick(ChangeBalanceDialog.class, R.id.tvConfirm);
        // The success shows the new balance and reloads the wallet records at once.
        waitFor(() -> text(in(DETAIL, R.id.rbBalance)).startsWith("250.00") && loaded(DETAIL));
        assertEquals(1, rows(shown(DETAIL)));
        row(shown(DETAIL), 0);
    }

    /** The recharge screen (M10): a preset amount for the chosen member, paid in cash, raises the balance shown. */
    @Test
    public void rechargeScreenPresetPaidInCashRaisesTheBalance() {
        login("manager", "888888");
        memberTab();
        inMember(R.id.go_deposit).performClick();
        idle();
        String deposit = DepositFragment.class.getName();
        // The recharge screen is ready once its list shows two preset amounts.
        waitFor(() -> shown(deposit) != null && rows(shown(deposit)) == 2);
        // It opens asking for a member, its toggle offering the custom amount.
        assertEquals("请选择会员", text(in(deposit, R.id.tvMember)));
        assertEquals("自定义金额", text(in(deposit, R.id.tvRechargeType)));
        in(deposit, R.id.llMember).performClick();
        idle();
        String search = SearchMemberFragment.class.getName();
        // The screen loads every member as the recharge screen's choice opens it; a search tapped
        // before that load has answered starts no refresh.
        waitLoaded(search);
        ((TextView) in(search, R.id.etSearch)).setText("13800000001");
        // The search box is filled before the search icon is tapped.
        in(search, R.id.ivSearch).performClick();
        // One member matches the typed number; requiring loaded as well means the search's reload
        // has ended.
        waitFor(() -> rows(shown(search)) == 1 && loaded(search));
        row(shown(search), 0).performClick();
        // Choosing the row returns to the recharge screen, now showing the member's 200.00
        // balance.
        waitFor(() -> shown(deposit) != null && text(in(deposit, R.id.tvBalance)).contains("200.00"));

        // Choosing the first preset brings up the default pay button asserted next.
        row(shown(deposit), 0).performClick();
        idle();
        assertTrue(in(deposit, R.id.btnDefaultPay).isShown());
        in(deposit, R.id.btnDefaultPay).performClick();
        idle();
        dialogClick(PayMethodDialog.class, R.id.rbCash);
        dialogClick(PayMethodDialog.class, R.id.btnConfirm);
        dialogClick(CashRechargeDialog.class, R.id.btnOk);
        // From 200.00 to 320.00: the chosen preset, paid in cash, adds 120.00 in this data.
        waitFor(() -> text(in(deposit, R.id.tvBalance)).contains("320.00"));
        // This toast is checked afterwards rather than through expectToast, since the balance is
        // awaited first.
        assertTrue(ShadowToast.showedToast("现金充值成功"));
    }

    @Test
    public void manualConsumptionNeedsThePayPasswordAndEnoughBalance() {
        login("manager", "888888");
        openMember("13800000001");
        tab(DETAIL, R.id.rbBalance);
        in(DETAIL, R.id.btnOperate).performClick();
        dialogClick(ChangeBalanceDialog.class, R.id.rbMinus);
        dialogType(ChangeBalanceDialog.class, R.id.edtBalance, "30");
        // 30 is within the 200.00 held, so the refusal can come only from the wrong pay password.
        dialogType(ChangeBalanceDialog.class, R.id.edtPWD, "000000");
        expectToast("支付密码错误", () -> dialogClick(ChangeBalanceDialog.class, R.id.tvConfirm));

        dialogType(ChangeBalanceDialog.class, R.id.edtPWD, "123456");
        pastClickInterval();
        // With the right password, 300 is more than the 200.00 held.
        dialogType(ChangeBalanceDialog.class, R.id.edtBalance, "300");
        expectToast("会员钱包余额不足", () -> dialogClick(ChangeBalanceDialog.class, R.id.tvConfirm));
        // A refused consumption leaves the balance unchanged.
        assertTrue(text(in(DETAIL, R.id.rbBalance)).startsWith("200.00"));

        // 180 fits, leaving 200.00 − 180 = 20.00.
        dialogType(ChangeBalanceDialog.class, R.id.edtBalance, "180");
        pastClickInterval();
        expectToast("余额修改成功", () -> dialogClick(ChangeBalanceDialog.class, R.id.tvConfirm));
        waitLoaded(DETAIL);
        assertTrue(text(in(DETAIL, R.id.rbBalance)).startsWith("20.00"));
        // The reloaded wallet records hold just the one consumption.
        assertEquals(1, rows(shown(DETAIL)));
        row(shown(DETAIL), 0);
    }

    @Test
    public void timesCardUsesAreAddedButNotTakenBelowZero() {
        login("manager", "888888");
        openMember("13800000001");
        tab(DETAIL, R.id.rbMeasuredCard);
        assertEquals(1, rows(shown(DETAIL)));
        // The member's single times card starts at five uses.
        assertEquals("5次", text(row(shown(DETAIL), 0).findViewById(R.id.tvCount)));
        row(shown(DETAIL), 0).findViewById(R.id.btnEditCount).performClick();
        idle();
        // Adding two uses makes 5 + 2 = 7.
        dialogType(ChangeTimesDialog.class, R.id.edtTimes, "2");
        expectToast("修改次数成功", () -> dialogClick(ChangeTimesDialog.class, R.id.tvConfirm));
        // The success reloads the member's cards at once.
        waitLoaded(DETAIL);
        assertEquals("7次", text(row(shown(DETAIL), 0).findViewById(R.id.tvCount)));
        pastClickInterval();

        row(shown(DETAIL), 0).findViewById(R.id.btnEditCount).performClick();
        idle();
        dialogClick(ChangeTimesDialog.class, R.id.rbMinus);
        // Taking 8 from the 7 left would go below zero, so it is refused.
        dialogType(ChangeTimesDialog.class, R.id.edtTimes, "8");
        expectToast("剩余次数不足", () -> dialogClick(ChangeTimesDialog.class, R.id.tvConfirm));
    }

    @Test
    public void couponsAndTimesCardsAreGivenButNotMoreThanTenCoupons() {
        login("manager", "888888");
        openMember("13800000001");
        // The member holds two coupons in the shop's data.
        tab(DETAIL, R.id.rbVoucher);
        assertEquals(2, rows(shown(DETAIL)));
        assertEquals("8折", text(row(shown(DETAIL), 1).findViewById(R.id.tvVoucher)));
        in(DETAIL, R.id.btnOperate).performClick();
        // Two plus taps give two of the dialog's first coupon, so the list grows from 2 to 4.
        giftRow(0).findViewById(R.id.imbPlus).performClick();
        giftRow(0).findViewById(R.id.imbPlus).performClick();
        expectToast("赠送成功", () -> dialogClick(GiftCardDialog.class, R.id.btnOk));
        waitFor(() -> rows(shown(DETAIL)) == 4 && loaded(DETAIL));
        row(shown(DETAIL), 0);

        // Eleven coupons in all are refused before anything is sent.
        pastClickInterval();
        // The dialog is reopened and its first count is set directly to 11, bypassing the plus
        // button, which is above the limit of ten.
        in(DETAIL, R.id.btnOperate).performClick();
        ((android.widget.TextView) giftRow(0).findViewById(R.id.tvCount)).setText("11");
        expectToast("优惠券总数量不能超过10张", () -> dialogClick(GiftCardDialog.class, R.id.btnOk));
        // The dialog stays open with the refused selection, to be corrected or cancelled.
        assertNotNull("the refused selection closed the dialog", dialog(GiftCardDialog.class));
        assertEquals("11", text(giftRow(0).findViewById(R.id.tvCount)));
        dialogClick(GiftCardDialog.class, R.id.btnCancel);
        // Cancelling closes the dialog; the wait confirms it has gone before the next tap.
        waitFor(() -> dialog(GiftCardDialog.class) == null);

        pastClickInterval();
        tab(DETAIL, R.id.rbMeasuredCard);
        assertEquals(1, rows(shown(DETAIL)));
        in(DETAIL, R.id.btnOperate).performClick();
        // One gift of the first times card takes the card list from 1 to 2.
        giftRow(0).findViewById(R.id.imbPlus).performClick();
        expectToast("赠送成功", () -> dialogClick(GiftCardDialog.class, R.id.btnOk));
        waitFor(() -> rows(shown(DETAIL)) == 2 && loaded(DETAIL));
        row(shown(DETAIL), 0);
    }

    /** A row of the gift dialog's list, laid out so that its buttons can be tapped. */
    private android.view.View giftRow(int position) {
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) dialogView(GiftCardDialog.class, R.id.rvMain);
        // Waits until the adapter exists and holds the requested position, so laidOutRow is never
        // asked for a row that is not there.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        return laidOutRow(rv, position);
    }
}
