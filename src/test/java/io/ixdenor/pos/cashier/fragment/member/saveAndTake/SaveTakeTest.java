package io.ixdenor.pos.cashier.fragment.member.saveAndTake;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.fragment.member.MemberTestBase;
import io.ixdenor.pos.cashier.fragment.member.verifycation.VerifyScanFragment;
import io.ixdenor.pos.cashier.fragment.member.verifycation.VerifySelfFragment;
import io.ixdenor.pos.cashier.view.TextEdit;

import org.junit.Test;

/** Deposited goods: the list and a deposit's detail, taking them out by code and its records (jobs S1, S2, S5, S7, S9). */
public class SaveTakeTest extends MemberTestBase {

    private static final String MANAGE = SaveTakeManageFragment.class.getName();
    private static final String SELF = VerifySelfFragment.class.getName();

    @Test
    public void depositListOpensADepositsDetail() {
        login("manager", "888888");
        memberTab();
        inMember(R.id.save_take_manage).performClick();
        waitFor(() -> rows(shown(MANAGE)) == 1 && loaded(MANAGE));
        row(shown(MANAGE), 0).performClick();
        String detail = DepositDetailFragment.class.getName();
        waitFor(() -> shown(detail) != null);
    }

    @Test
    public void takeCodeTakesAllOutOnceAndTheRecordIsListed() {
        login("manager", "888888");
        expectToast("提取成功", () -> takeByCode("700000009301"));

        pastClickInterval();
        expectToast("该寄存已取完", () -> takeByCode("700000009301"));

        memberTab();
        pastClickInterval();
        inMember(R.id.take).performClick();
        waitFor(() -> shown(VerifyScanFragment.class.getName()) != null);
        in(VerifyScanFragment.class.getName(), R.id.tvVerification).performClick();
        String records = TookRecordFragment.class.getName();
        waitFor(() -> rows(shown(records)) == 1 && loaded(records));
        row(shown(records), 0);
    }

    @Test
    public void cancelledDepositLeavesTheListAndCannotBeTakenOut() {
        login("manager", "888888");
        memberTab();
        inMember(R.id.save_take_manage).performClick();
        waitFor(() -> rows(shown(MANAGE)) == 1 && loaded(MANAGE));
        row(shown(MANAGE), 0).findViewById(R.id.btnCancel).performClick();
        idle();
        dialogClick(io.ixdenor.pos.cashier.dialog.YesOrNoDialog.class, R.id.btnOk);
        waitFor(() -> rows(shown(MANAGE)) == 0 && loaded(MANAGE));

        expectToast("该寄存已作废", () -> takeByCode("700000009301"));
    }

    @Test
    public void cashierWithoutTheRightIsAskedForASupervisor() {
        login("cashier", "111111");
        memberTab();
        inMember(R.id.take).performClick();
        idle();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("io.ixdenor.pos.cashier.dialog.PermissionDialog") != null);
    }

    /** From the member tab's take button to the scan screen, then typing the take code by hand. */
    private void takeByCode(String code) {
        memberTab();
        inMember(R.id.take).performClick();
        idle();
        String scan = VerifyScanFragment.class.getName();
        waitFor(() -> shown(scan) != null);
        in(scan, R.id.btnVerifySelf).performClick();
        waitFor(() -> shown(SELF) != null);
        ((TextEdit) in(SELF, R.id.teValue)).setValue(code);
        in(SELF, R.id.btnVerify).performClick();
        idle();
    }
}
