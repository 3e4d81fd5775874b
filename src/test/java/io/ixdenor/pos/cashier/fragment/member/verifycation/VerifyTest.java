/*
 * Drives the member tab's write-off of coupons and times cards by typing their codes on the scan
 * screen, then checks the dialog text, toasts and record lists that each write-off leaves. Every
 * code goes through enterCode, which starts from the member tab, opens the scan screen for the
 * chosen button, switches to manual entry and taps verify. For times cards, count clears the
 * confirm screen's preset count and types a new one on its digit pad. confirmInfo reads the info
 * dialog, which it finds by its class-name tag. The tests rely on the manager login's fixture
 * coupon, a times card with five uses, and a member's phone.
 */
package io.ixdenor.pos.cashier.fragment.member.verifycation;

import static org.junit.Assert.assertEquals;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.fragment.member.MemberDetailFragment;
import io.ixdenor.pos.cashier.fragment.member.MemberTestBase;
import io.ixdenor.pos.cashier.view.LabelText;
import io.ixdenor.pos.cashier.view.TextEdit;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Writing off coupons and times cards by their code, and the records it leaves (jobs M13-M16). */
public class VerifyTest extends MemberTestBase {

    /**
     * Class names used as the tags passed to shown and in, for the manual-entry screen and the
     * times-card confirm screen.
     */
    private static final String SELF = VerifySelfFragment.class.getName();
    private static final String CONFIRM = ConfirmVerifyMeasureCardFragment.class.getName();

    @Test
    public void couponIsWrittenOffOnceAndTheSecondTryIsRefused() {
        login("manager", "888888");
        enterCode(R.id.verify_scan, "600000000001");
        waitFor(() -> "核销卡券成功".equals(confirmInfo()));
        dialogClick(ConfirmInfoDialog.class, R.id.btnOk);

        // The second entry taps the same buttons again, so the test first moves past the click
        // interval.
        pastClickInterval();
        enterCode(R.id.verify_scan, "600000000001");
        // The same coupon code is refused with a used-coupon message in the same dialog, so a
        // coupon is written off once.
        waitFor(() -> "该券已使用".equals(confirmInfo()));
        dialogClick(ConfirmInfoDialog.class, R.id.btnOk);

        memberTab();
        inMember(R.id.go_verification).performClick();
        String records = VerificationFragment.class.getName();
        // The list must hold exactly one row once loaded: the refused second try left no record.
        waitFor(() -> rows(shown(records)) == 1 && loaded(records));
        row(shown(records), 0);
    }

    @Test
    public void timesCardUsesAreWrittenOffButNotMoreThanAreLeft() {
        login("manager", "888888");
        enterCode(R.id.measured_card, "900000000001");
        waitFor(() -> shown(CONFIRM) != null);
        assertEquals("剩余5次", text(in(CONFIRM, R.id.tvTimes)));
        // Takes three of the five uses, replacing the preset 1.
        count("3");
        // Its toast races the receipt printer's notice, which only a written-off use brings too.
        ShadowToast.reset();
        in(CONFIRM, R.id.tvDetermine).performClick();
        waitFor(() -> "核销成功".equals(latestToast()) || "暂不支持该设备的打印服务!".equals(latestToast()));

        memberTab();
        inMember(R.id.measured_card_record).performClick();
        String records = MeasuredCardRecordFragment.class.getName();
        waitFor(() -> rows(shown(records)) == 1 && loaded(records));
        // The record shows the three uses taken as a negative count.
        assertEquals("-3次", text(row(shown(records), 0).findViewById(R.id.tvTimes)));
        row(shown(records), 0).performClick();
        String detail = MeasuredCardRecordDetailFragment.class.getName();
        waitFor(() -> shown(detail) != null);
        // A write-off is taken at the cash desk by the logged-in staff member.
        assertEquals("POS机", ((LabelText) in(detail, R.id.teFrom)).getMxValue().getMxText());
        assertEquals("店长小李", ((LabelText) in(detail, R.id.teOperator)).getMxValue().getMxText());

        pastClickInterval();
        enterCode(R.id.measured_card, "900000000001");
        // Five uses less the three just taken leave two, shown on the reopened confirm screen.
        waitFor(() -> shown(CONFIRM) != null && "剩余2次".equals(text(in(CONFIRM, R.id.tvTimes))));
        count("3");
        // Asking for three uses with two left is refused with a toast about too few remaining
        // uses.
        expectToast("剩余次数不足", () -> in(CONFIRM, R.id.tvDetermine).performClick());
    }

    @Test
    public void theCardsOwnRecordListHoldsItsWriteOff() {
        login("manager", "888888");
        enterCode(R.id.measured_card, "900000000001");
        waitFor(() -> shown(CONFIRM) != null);
        // Confirms at once with the preset count of 1, without calling count.
        in(CONFIRM, R.id.tvDetermine).performClick();
        waitFor(() -> shown(CONFIRM) == null);
        openMember("13800000001");
        in(MemberDetailFragment.class.getName(), R.id.rbMeasuredCard).performClick();
        // The member holds one times card, and its record list should hold this write-off.
        waitFor(() -> rows(shown(MemberDetailFragment.class.getName())) == 1);
        row(shown(MemberDetailFragment.class.getName()), 0).performClick();
        waitFor(() -> rows(shown(MemberMCRecordFragment.class.getName())) == 1);
        row(shown(MemberMCRecordFragment.class.getName()), 0).performClick();
        waitFor(() -> shown(MemberMCRecordDetailFragment.class.getName()) != null);
    }

    @Test
    public void unknownTimesCardCodeIsReported() {
        login("manager", "888888");
        // The toast comes during enterCode itself, because the unknown code never reaches the
        // confirm screen.
        expectToast("次卡不存在", () -> enterCode(R.id.measured_card, "123"));
    }

    /** From the member tab's button to the scan screen, then typing the code by hand. */
    private void enterCode(int button, String code) {
        // Each call starts from the member tab, so it can run again after a write-off has left
        // another screen showing.
        memberTab();
        inMember(button).performClick();
        idle();
        String scan = VerifyScanFragment.class.getName();
        waitFor(() -> shown(scan) != null);
        in(scan, R.id.btnVerifySelf).performClick();
        waitFor(() -> shown(SELF) != null);
        ((TextEdit) in(SELF, R.id.teValue)).setValue(code);
        in(SELF, R.id.btnVerify).performClick();
        idle();
    }

    /** Types the count on the screen's digit pad after clearing the preset 1. */
    private void count(String digits) {
        in(CONFIRM, R.id.keyboardEscape).performClick();
        for (char d : digits.toCharArray()) {
            // Each digit indexes the name array: '3' gives '3' - '0' = 3, the name buttonThree,
            // and that id is looked up by name in the app's package. A non-digit character falls
            // outside the array and throws.
            int id = activity.getResources().getIdentifier("button" + new String[]{"Zero", "One", "Two", "Three", "Four", "Five",
                    "Six", "Seven", "Eight", "Nine"}[d - '0'], "id", activity.getPackageName());
            in(CONFIRM, id).performClick();
        }
        idle();
        // The shown count must equal the typed digits exactly, which also proves the preset 1 was
        // cleared.
        assertEquals(digits, text(in(CONFIRM, R.id.tvInputCount)));
    }

    private String confirmInfo() {
        // Returns null while the dialog is absent or its view is not yet made, so the equals
        // checks inside waitFor conditions stay false instead of throwing.
        android.app.Fragment dialog = activity.getFragmentManager().findFragmentByTag(ConfirmInfoDialog.class.getName());
        return dialog == null || dialog.getView() == null ? null : text(dialog.getView().findViewById(R.id.tvInfo));
    }
}
