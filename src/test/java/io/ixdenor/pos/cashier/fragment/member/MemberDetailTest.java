package io.ixdenor.pos.cashier.fragment.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.dialog.ChangeBalanceDialog;
import io.ixdenor.pos.cashier.dialog.ChangePointDialog;
import io.ixdenor.pos.cashier.dialog.ChangeTimesDialog;
import io.ixdenor.pos.cashier.dialog.GiftCardDialog;

import org.junit.Test;

/** Finding a member and the changes made from the member's detail screen (jobs M1-M6). */
public class MemberDetailTest extends MemberTestBase {

    private static final String DETAIL = MemberDetailFragment.class.getName();

    @Test
    public void searchByPhoneAndTapOpensTheMembersDetailWithItsHistory() {
        login("manager", "888888");
        openMember("13800000001");
        assertEquals("张三", text(in(DETAIL, R.id.tvTitle)));
        assertTrue(text(in(DETAIL, R.id.rbPoint)).startsWith("1200"));
        assertTrue(text(in(DETAIL, R.id.rbBalance)).startsWith("200.00"));
        in(DETAIL, R.id.rbConsumption).performClick();
        waitFor(() -> rows(shown(DETAIL)) == 2);
    }

    @Test
    public void cashierWithoutMemberViewIsToldSo() {
        login("cashier", "111111");
        memberTab();
        inMember(R.id.go_search).performClick();
        idle();
        assertEquals("您没有查找会员权限", latestToast());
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
        waitFor(() -> text(in(DETAIL, R.id.rbPoint)).startsWith("1500"));
        waitFor(() -> rows(shown(DETAIL)) == 1);

        pastClickInterval();
        in(DETAIL, R.id.btnOperate).performClick();
        idle();
        dialogClick(ChangePointDialog.class, R.id.rbMinus);
        dialogType(ChangePointDialog.class, R.id.edtPoint, "2000");
        expectToast("积分修改失败", () -> dialogClick(ChangePointDialog.class, R.id.tvConfirm));
        assertTrue(text(in(DETAIL, R.id.rbPoint)).startsWith("1500"));
    }

    @Test
    public void cashRechargeRaisesTheBalanceShown() {
        login("manager", "888888");
        openMember("13800000001");
        in(DETAIL, R.id.rbBalance).performClick();
        idle();
        in(DETAIL, R.id.btnOperate).performClick();
        idle();
        dialogType(ChangeBalanceDialog.class, R.id.edtBalance, "50");
        // The recharge's receipt toast may follow its success toast at once: the balance is what counts.
        dialogClick(ChangeBalanceDialog.class, R.id.tvConfirm);
        waitFor(() -> text(in(DETAIL, R.id.rbBalance)).startsWith("250.00"));
        waitFor(() -> rows(shown(DETAIL)) == 1);
    }

    @Test
    public void manualConsumptionNeedsThePayPasswordAndEnoughBalance() {
        login("manager", "888888");
        openMember("13800000001");
        in(DETAIL, R.id.rbBalance).performClick();
        idle();
        in(DETAIL, R.id.btnOperate).performClick();
        idle();
        dialogClick(ChangeBalanceDialog.class, R.id.rbMinus);
        dialogType(ChangeBalanceDialog.class, R.id.edtBalance, "30");
        dialogType(ChangeBalanceDialog.class, R.id.edtPWD, "000000");
        expectToast("支付密码错误", () -> dialogClick(ChangeBalanceDialog.class, R.id.tvConfirm));

        dialogType(ChangeBalanceDialog.class, R.id.edtPWD, "123456");
        pastClickInterval();
        dialogType(ChangeBalanceDialog.class, R.id.edtBalance, "300");
        expectToast("会员钱包余额不足", () -> dialogClick(ChangeBalanceDialog.class, R.id.tvConfirm));
        assertTrue(text(in(DETAIL, R.id.rbBalance)).startsWith("200.00"));

        dialogType(ChangeBalanceDialog.class, R.id.edtBalance, "180");
        pastClickInterval();
        expectToast("余额修改成功", () -> dialogClick(ChangeBalanceDialog.class, R.id.tvConfirm));
        waitFor(() -> text(in(DETAIL, R.id.rbBalance)).startsWith("20.00"));
    }

    @Test
    public void timesCardUsesAreAddedButNotTakenBelowZero() {
        login("manager", "888888");
        openMember("13800000001");
        in(DETAIL, R.id.rbMeasuredCard).performClick();
        waitFor(() -> rows(shown(DETAIL)) == 1);
        assertEquals("5次", text(row(shown(DETAIL), 0).findViewById(R.id.tvCount)));
        row(shown(DETAIL), 0).findViewById(R.id.btnEditCount).performClick();
        idle();
        dialogType(ChangeTimesDialog.class, R.id.edtTimes, "2");
        expectToast("修改次数成功", () -> dialogClick(ChangeTimesDialog.class, R.id.tvConfirm));
        waitFor(() -> "7次".equals(text(row(shown(DETAIL), 0).findViewById(R.id.tvCount))));
        pastClickInterval();

        row(shown(DETAIL), 0).findViewById(R.id.btnEditCount).performClick();
        idle();
        dialogClick(ChangeTimesDialog.class, R.id.rbMinus);
        dialogType(ChangeTimesDialog.class, R.id.edtTimes, "8");
        expectToast("剩余次数不足", () -> dialogClick(ChangeTimesDialog.class, R.id.tvConfirm));
    }

    @Test
    public void couponsAndTimesCardsAreGivenButNotMoreThanTenCoupons() {
        login("manager", "888888");
        openMember("13800000001");
        in(DETAIL, R.id.rbVoucher).performClick();
        // The member holds two coupons in the shop's data: wait until the list shows them.
        waitFor(() -> rows(shown(DETAIL)) == 2);
        assertEquals("8折", text(row(shown(DETAIL), 1).findViewById(R.id.tvVoucher)));
        in(DETAIL, R.id.btnOperate).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(GiftCardDialog.class.getName()) != null);
        idle();
        giftRow(0).findViewById(R.id.imbPlus).performClick();
        giftRow(0).findViewById(R.id.imbPlus).performClick();
        expectToast("赠送成功", () -> dialogClick(GiftCardDialog.class, R.id.btnOk));
        waitFor(() -> rows(shown(DETAIL)) == 4);

        // Eleven coupons in all are refused before anything is sent.
        pastClickInterval();
        in(DETAIL, R.id.btnOperate).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(GiftCardDialog.class.getName()) != null);
        idle();
        ((android.widget.TextView) giftRow(0).findViewById(R.id.tvCount)).setText("11");
        expectToast("优惠券总数量不能超过10张", () -> dialogClick(GiftCardDialog.class, R.id.btnOk));

        pastClickInterval();
        in(DETAIL, R.id.rbMeasuredCard).performClick();
        waitFor(() -> rows(shown(DETAIL)) == 1);
        in(DETAIL, R.id.btnOperate).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(GiftCardDialog.class.getName()) != null);
        idle();
        giftRow(0).findViewById(R.id.imbPlus).performClick();
        expectToast("赠送成功", () -> dialogClick(GiftCardDialog.class, R.id.btnOk));
        waitFor(() -> rows(shown(DETAIL)) == 2);
    }

    /** A row of the gift dialog's list, laid out so that its buttons can be tapped. */
    private android.view.View giftRow(int position) {
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) dialogView(GiftCardDialog.class, R.id.rvMain);
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
