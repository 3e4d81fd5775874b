/*
 * Covers deposited goods as a manager and a cashier see them. That includes taking a deposit out
 * by typing its take code, and the deposit list with its status filters. It also includes the
 * detail, new and edit screens, and the take-out records with their date range. takeByCode walks
 * from the member tab through the scan screen to manual code entry, so a test can take out the
 * seeded deposit and match the resulting toast. List waits pair a row count with loaded, so each
 * assertion follows the screen's reload rather than a stale list.
 */
package io.ixdenor.pos.cashier.fragment.member.saveAndTake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasatro.frame.thread.MXThreadManager;
import com.weigan.loopview.LoopView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.dialog.DateTimePickDialog;
import io.ixdenor.pos.cashier.dialog.DateTimeRangeDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.member.MemberTestBase;
import io.ixdenor.pos.cashier.fragment.member.verifycation.VerifyScanFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.VerifySelfFragment;
import io.ixdenor.pos.cashier.view.TextEdit;

import org.junit.Test;

/** Deposited goods: the list and a deposit's detail, taking them out by code and its records (jobs S1, S2, S5, S7, S9). */
public class SaveTakeTest extends MemberTestBase {

    /**
     * Class names by which the helpers find the manage list and the manual code entry.
     */
    private static final String MANAGE = SaveTakeManageFragment.class.getName();
    private static final String SELF = VerifySelfFragment.class.getName();

    /** The detail of a deposit taken out by its code lists that take-out. */
    @Test
    public void depositListOpensADepositsDetail() {
        login("manager", "888888");
        // One take-out makes one record for the detail to list.
        expectToast("提取成功", () -> takeByCode("700000009301"));
        memberTab();
        inMember(R.id.save_take_manage).performClick();
        // The list's initial filter shows no deposit after that take-out.
        waitFor(() -> rows(shown(MANAGE)) == 0 && loaded(MANAGE));
        ((RadioButton) shown(MANAGE).getView().findViewById(R.id.rbTook)).setChecked(true);
        // Switching to the taken filter shows the one deposit just taken out.
        waitFor(() -> rows(shown(MANAGE)) == 1 && loaded(MANAGE));
        row(shown(MANAGE), 0).performClick();
        String detail = DepositDetailFragment.class.getName();
        waitFor(() -> shown(detail) != null && ((RecyclerView) in(detail, R.id.rvRecord)).getAdapter().getItemCount() == 1);
        // Its single record is the take-out.
        assertEquals("取出", text(laidOutRow(in(detail, R.id.rvRecord), 0).findViewById(R.id.lbTitle)));
    }

    @Test
    public void takeCodeTakesAllOutOnceAndTheRecordIsListed() {
        login("manager", "888888");
        expectToast("提取成功", () -> takeByCode("700000009301"));

        pastClickInterval();
        // The same code a second time is refused, as the deposit is already fully taken.
        expectToast("该寄存已取完", () -> takeByCode("700000009301"));

        memberTab();
        pastClickInterval();
        inMember(R.id.take).performClick();
        waitFor(() -> shown(VerifyScanFragment.class.getName()) != null);
        in(VerifyScanFragment.class.getName(), R.id.tvVerification).performClick();
        String records = TookRecordFragment.class.getName();
        waitFor(() -> rows(shown(records)) == 1 && loaded(records));
        row(shown(records), 0);

        // The range picked is still in force after a record's detail is closed: the start is moved
        // a year back on its year wheel.
        in(records, R.id.btnDate).performClick();
        String today = text(dialogView(DateTimeRangeDialog.class, R.id.tvStartTime));
        // Opening the start picker and turning its year wheel one step back moves the start a year
        // earlier.
        dialogClick(DateTimeRangeDialog.class, R.id.tvStartTime);
        ((LoopView) dialogView(DateTimePickDialog.class, R.id.lvYear)).turn(-1);
        dialogClick(DateTimePickDialog.class, R.id.btnOk);
        // Comparing against the earlier start text shows the pick has landed before it is read.
        waitFor(() -> !today.equals(text(dialogView(DateTimeRangeDialog.class, R.id.tvStartTime))));
        String picked = text(dialogView(DateTimeRangeDialog.class, R.id.tvStartTime));
        dialogClick(DateTimeRangeDialog.class, R.id.btnDialogOk);
        waitFor(() -> dialog(DateTimeRangeDialog.class) == null && rows(shown(records)) == 1 && loaded(records));

        row(shown(records), 0).performClick();
        String detail = TookRecordDetailFragment.class.getName();
        waitFor(() -> shown(detail) != null);
        // Going back from the detail returns to the records list, where the range must still be
        // the picked one.
        in(detail, R.id.tvBackTitle).performClick();
        waitFor(() -> shown(records) != null && loaded(records));
        pastClickInterval();
        in(records, R.id.btnDate).performClick();
        // The range dialog reopens showing the start picked before, not the default it first
        // showed.
        assertEquals(picked, text(dialogView(DateTimeRangeDialog.class, R.id.tvStartTime)));
    }

    @Test
    public void cancelledDepositLeavesTheListAndCannotBeTakenOut() {
        login("manager", "888888");
        memberTab();
        inMember(R.id.save_take_manage).performClick();
        waitFor(() -> rows(shown(MANAGE)) == 1 && loaded(MANAGE));
        // The one listed deposit is voided through its cancel button and the confirm dialog.
        row(shown(MANAGE), 0).findViewById(R.id.btnCancel).performClick();
        idle();
        dialogClick(io.ixdenor.pos.cashier.dialog.YesOrNoDialog.class, R.id.btnOk);
        waitFor(() -> rows(shown(MANAGE)) == 0 && loaded(MANAGE));

        // Its code is then refused with the voided-deposit toast.
        expectToast("该寄存已作废", () -> takeByCode("700000009301"));
    }

    @Test
    public void aNewDepositIsListedWithItsCount() {
        login("manager", "888888");
        memberTab();
        inMember(R.id.save_take_manage).performClick();
        // One seeded deposit is listed before the new one is added.
        waitFor(() -> rows(shown(MANAGE)) == 1 && loaded(MANAGE));
        in(MANAGE, R.id.btnNew).performClick();
        String form = NewDepositFragment.class.getName();
        waitFor(() -> shown(form) != null);
        ((TextView) in(form, R.id.edtPhone)).setText("13800000001");
        // Adding a product puts one item view into the product list; it is read below as child 0.
        in(form, R.id.tvAdd).performClick();
        idle();
        View item = ((ViewGroup) in(form, R.id.llProduct)).getChildAt(0);
        // The row is laid out before its spinner is set, so the picker can report the choice.
        layOut(item);
        ((Spinner) item.findViewById(R.id.spProduct)).setSelection(1);
        // Position 1 of the spinner, chosen just above, is the product later listed with a count
        // of three; laying out again registers the choice.
        layOut(item);
        ((TextView) item.findViewById(R.id.etCount)).setText("3");
        in(form, R.id.btnSave).performClick();
        waitFor(() -> shown(AddSuccessFragment.class.getName()) != null);
        // The customer's confirmation ends the QR screen's poll: the success is not shown (nor printed) again.
        assertFalse(MXThreadManager.hasScheduledTask(CashierPool.TASK_CHECK_DEPOSIT));
        activity.onBackPressed();
        // Back on the list, the new deposit joins the seeded one and is listed first.
        waitFor(() -> shown(MANAGE) != null && rows(shown(MANAGE)) == 2 && loaded(MANAGE));
        assertEquals("寄存物品：拿铁(中杯) 3杯", text(row(shown(MANAGE), 0).findViewById(R.id.tvProduct)));
        // The deposit keeps its product's category, which its detail and take-out slip show.
        row(shown(MANAGE), 0).performClick();
        String detail = DepositDetailFragment.class.getName();
        waitFor(() -> shown(detail) != null && "饮品".equals(text(in(detail, R.id.tvProductType))));
    }

    /** Lays out a form row as on a 1080 px wide screen: its pickers report their choice. */
    private static void layOut(View view) {
        // Width exactly 1080 px and height at most 200 px; the layout then uses the measured
        // height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        idle();
    }

    @Test
    public void aDepositPastItsExpiryIsListedAsExpiredAndTakenOut() {
        login("manager", "888888");
        memberTab();
        inMember(R.id.save_take_manage).performClick();
        // One deposit under the initial filter; the expired filter then shows the seeded expired
        // one.
        waitFor(() -> rows(shown(MANAGE)) == 1);
        ((RadioButton) shown(MANAGE).getView().findViewById(R.id.rbExpired)).setChecked(true);
        // The wait also checks the member label, so the row read comes from the expired filter and
        // not from the earlier list.
        waitFor(() -> rows(shown(MANAGE)) == 1 && "会员：李四".equals(text(row(shown(MANAGE), 0).findViewById(R.id.tvName))));
        assertEquals("已过期", text(row(shown(MANAGE), 0).findViewById(R.id.tvStatus)));
        row(shown(MANAGE), 0).findViewById(R.id.btnExpiredTake).performClick();
        idle();
        dialogClick(YesOrNoDialog.class, R.id.btnOk);
        // Taking the expired deposit out empties the expired list.
        waitFor(() -> rows(shown(MANAGE)) == 0);
    }

    @Test
    public void aDepositsExpiryIsKeptWhenItIsEdited() {
        login("manager", "888888");
        memberTab();
        inMember(R.id.save_take_manage).performClick();
        waitFor(() -> rows(shown(MANAGE)) == 1);
        row(shown(MANAGE), 0).findViewById(R.id.btnEdit).performClick();
        String edit = UpdateDepositFragment.class.getName();
        waitFor(() -> shown(edit) != null);
        // The edit form opens with the deposit's stored expiry, which the save must keep.
        assertEquals("2030-12-31 23:59:59", text(in(edit, R.id.tvExpiredTime)));
        expectToast("修改成功", () -> in(edit, R.id.btnSave).performClick());
    }

    @Test
    public void cashierWithoutTheRightIsAskedForASupervisor() {
        login("cashier", "111111");
        memberTab();
        inMember(R.id.take).performClick();
        idle();
        // A cashier without the take right gets the permission dialog, found by its class-name
        // tag.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("io.ixdenor.pos.cashier.dialog.PermissionDialog") != null);
    }

    /** From the member tab's take button to the scan screen, then typing the take code by hand. */
    private void takeByCode(String code) {
        memberTab();
        inMember(R.id.take).performClick();
        idle();
        String scan = VerifyScanFragment.class.getName();
        waitFor(() -> shown(scan) != null);
        // Chooses typing the code instead of scanning it.
        in(scan, R.id.btnVerifySelf).performClick();
        waitFor(() -> shown(SELF) != null);
        ((TextEdit) in(SELF, R.id.teValue)).setValue(code);
        // The code goes in through the field's own setter before verifying. No wait follows, so
        // the caller's expectToast matches the outcome.
        in(SELF, R.id.btnVerify).performClick();
        idle();
    }
}
