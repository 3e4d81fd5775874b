package io.ixdenor.pos.cashier.fragment.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.dialog.ChangeBalanceDialog;
import io.ixdenor.pos.cashier.dialog.ChangePointDialog;
import io.ixdenor.pos.cashier.dialog.ChangeTimesDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Finding a member and the changes made from the member's detail screen (jobs M1-M6). */
public class MemberDetailTest extends AppTestBase {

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
        assertEquals("积分修改成功", toastAfter(() -> dialogClick(ChangePointDialog.class, R.id.tvConfirm)));
        waitFor(() -> text(in(DETAIL, R.id.rbPoint)).startsWith("1500"));
        waitFor(() -> rows(shown(DETAIL)) == 1);

        pastClickInterval();
        in(DETAIL, R.id.btnOperate).performClick();
        idle();
        dialogClick(ChangePointDialog.class, R.id.rbMinus);
        dialogType(ChangePointDialog.class, R.id.edtPoint, "2000");
        assertEquals("积分修改失败", toastAfter(() -> dialogClick(ChangePointDialog.class, R.id.tvConfirm)));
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
        assertEquals("现金充值成功", toastAfter(() -> dialogClick(ChangeBalanceDialog.class, R.id.tvConfirm)));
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
        assertEquals("支付密码错误", toastAfter(() -> dialogClick(ChangeBalanceDialog.class, R.id.tvConfirm)));

        dialogType(ChangeBalanceDialog.class, R.id.edtPWD, "123456");
        pastClickInterval();
        dialogType(ChangeBalanceDialog.class, R.id.edtBalance, "300");
        assertEquals("会员钱包余额不足", toastAfter(() -> dialogClick(ChangeBalanceDialog.class, R.id.tvConfirm)));
        assertTrue(text(in(DETAIL, R.id.rbBalance)).startsWith("200.00"));

        dialogType(ChangeBalanceDialog.class, R.id.edtBalance, "180");
        pastClickInterval();
        assertEquals("余额修改成功", toastAfter(() -> dialogClick(ChangeBalanceDialog.class, R.id.tvConfirm)));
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
        assertEquals("修改次数成功", toastAfter(() -> dialogClick(ChangeTimesDialog.class, R.id.tvConfirm)));
        waitFor(() -> "7次".equals(text(row(shown(DETAIL), 0).findViewById(R.id.tvCount))));
        pastClickInterval();

        row(shown(DETAIL), 0).findViewById(R.id.btnEditCount).performClick();
        idle();
        dialogClick(ChangeTimesDialog.class, R.id.rbMinus);
        dialogType(ChangeTimesDialog.class, R.id.edtTimes, "8");
        assertEquals("剩余次数不足", toastAfter(() -> dialogClick(ChangeTimesDialog.class, R.id.tvConfirm)));
    }

    // ---------------------------------------------------------------------------------------

    private void memberTab() {
        ((ViewGroup) view(R.id.navigation)).getChildAt(3).performClick();
        idle();
        waitFor(() -> shown(MemberFragment.class.getName()) != null);
    }

    private View inMember(int id) {
        return in(MemberFragment.class.getName(), id);
    }

    /** Opens the detail of the member found by the keyword, as a person does from the member tab. */
    private void openMember(String keyword) {
        memberTab();
        inMember(R.id.go_search).performClick();
        idle();
        String search = SearchMemberFragment.class.getName();
        waitFor(() -> shown(search) != null);
        ((TextView) in(search, R.id.etSearch)).setText(keyword);
        in(search, R.id.ivSearch).performClick();
        waitFor(() -> rows(shown(search)) == 1);
        row(shown(search), 0).performClick();
        waitFor(() -> shown(DETAIL) != null);
    }

    private View dialogView(Class<?> dialog, int id) {
        DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(dialog.getName());
        assertNotNull(dialog.getSimpleName() + " not shown", d);
        View v = d.getView().findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        return v;
    }

    private void dialogType(Class<?> dialog, int id, String text) {
        ((TextView) dialogView(dialog, id)).setText(text);
        idle();
    }

    private void dialogClick(Class<?> dialog, int id) {
        dialogView(dialog, id).performClick();
        idle();
    }

    /** Bound clicks on one view within a second of each other count once, so a second try waits. */
    private static void pastClickInterval() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The toast that the step leads to, once the server has answered. */
    private String toastAfter(Runnable step) {
        ShadowToast.reset();
        step.run();
        waitFor(() -> latestToast() != null);
        return latestToast();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V in(String fragment, int id) {
        Fragment f = shown(fragment);
        assertNotNull(fragment + " not shown", f);
        View v = f.getView().findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        return (V) v;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static RecyclerView list(Fragment f) {
        return f == null ? null : findList(f.getView());
    }

    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int rows(Fragment f) {
        RecyclerView rv = list(f);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The row view at a position, laid out so that it can be tapped. */
    private static View row(Fragment f, int position) {
        RecyclerView rv = list(f);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
