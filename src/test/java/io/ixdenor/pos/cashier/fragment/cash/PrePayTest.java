/*
 * Drives the member pay-code path of the cash screen from login to the result screen.
 * scanMemberCode logs in, types an amount, opens the pay action sheet and feeds the member code to
 * the scan fragment. The tests then poll the pre-pay fragment's due amount while a coupon and the
 * points are toggled, and follow the password dialog. Every read finds its fragment with
 * shown(...) by class name. A helper returns an empty string while its fragment is absent, so
 * waitFor keeps polling instead of throwing.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.DialogFragment;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.CardData;
import io.ixdenor.pos.cashier.dialog.CheckPwDialog;
import io.ixdenor.pos.cashier.dialog.PayActionDialog;
import io.ixdenor.pos.cashier.dialog.PayingDialog;
import io.ixdenor.pos.cashier.view.LabelText;

import org.junit.Test;

/**
 * A member's pay code scanned at the desk: the server offers the member's coupons and points
 * (PrePayFragment, recalculated over socket 1006), then the wallet pays after its password.
 */
public class PrePayTest extends AppTestBase {

    /** 张三's member pay code; 200.00 in the wallet, 1200 points, a 满50减10 coupon, password 123456. */
    private static final String MEMBER_CODE = "990000000000005001";

    @Test
    public void couponAndPointsAreTakenOffAndTheWalletPaysTheRest() {
        // 60.00 is above the 50 threshold in the coupon's title, and the wallet covers what
        // remains, so both reductions can apply.
        scanMemberCode("60");
        // Points are used by default: 1200 points are 12.00 off.
        waitFor(() -> "¥48.00".equals(prePayText(R.id.tvSopPayment)));
        // chooseCoupon waits for the server's coupon list to fill before it taps a row.
        chooseCoupon("满50减10元券");
        // 60.00 less 12.00 of points less the 10.00 coupon gives 38.00. The check polls because
        // the due is recalculated by the server after the tap.
        waitFor(() -> "¥38.00".equals(prePayText(R.id.tvSopPayment)));

        // Submitting only opens the password dialog; nothing is charged until the password is
        // confirmed.
        click(prePay(), R.id.tvSubmit);
        DialogFragment password = whenShown(CheckPwDialog.class.getName());
        assertNotNull(password);
        ((EditText) password.getView().findViewById(R.id.edtPWD)).setText("123456");
        click(password, R.id.btnOk);

        // The status text is polled because the result screen fills in after the server answers.
        waitFor(() -> "支付成功".equals(resultText(R.id.tvPayStatus)));
        PayResultFragment result = whenShown(PayResultFragment.class.getName());
        // The result shows the amount before reductions, with each reduction on its own line:
        // 38.00 + 10.00 + 12.00 = 60.00.
        assertEquals("¥60.00", resultText(R.id.tvPayAmount));
        assertEquals("-¥10.00", ((LabelText) result.getView().findViewById(R.id.ltCardCoupon)).getMxValue().getText().toString());
        assertEquals("-¥12.00", ((LabelText) result.getView().findViewById(R.id.ltPointReduce)).getMxValue().getText().toString());
    }

    @Test
    public void walletShortOrWrongPasswordDoesNotPay() {
        // 210.00 less 12.00 of points is 198.00, which fits the wallet's 200.00.
        scanMemberCode("210");
        waitFor(() -> "¥198.00".equals(prePayText(R.id.tvSopPayment)));
        // Without the points 210.00 is due, more than the 200.00 in the wallet.
        click(prePay(), R.id.chbUsePoint);
        waitFor(() -> "¥210.00".equals(prePayText(R.id.tvSopPayment)));
        // The balance is checked before any password is asked, so the toast appears and no dialog
        // opens.
        expectToast("会员钱包余额不足", () -> click(prePay(), R.id.tvSubmit));
        assertNull(shown(CheckPwDialog.class.getName()));

        // Ticking the points again brings the due back to 198.00, under the balance.
        click(prePay(), R.id.chbUsePoint);
        waitFor(() -> "¥198.00".equals(prePayText(R.id.tvSopPayment)));
        // "确认支付" takes one tap a second.
        pastClickInterval();
        click(prePay(), R.id.tvSubmit);
        DialogFragment password = whenShown(CheckPwDialog.class.getName());
        ((EditText) password.getView().findViewById(R.id.edtPWD)).setText("000000");
        click(password, R.id.btnOk);
        // A wrong password leaves the dialog open for another try and never starts the paying
        // dialog.
        waitFor(() -> "支付密码错误".equals(latestToast()));
        assertNotNull(shown(CheckPwDialog.class.getName()));
        assertNull(shown(PayingDialog.class.getName()));
    }

    // ------------------------------------------------------------------------------------

    private void scanMemberCode(String amount) {
        // Each scan starts from a fresh manager login on the cash tab.
        login("manager", "888888");
        click(R.id.rbCash);
        ((EditText) view(R.id.edtAmount)).setText(amount);
        click(R.id.itB);
        DialogFragment sheet = whenShown(PayActionDialog.class.getName());
        click(sheet, R.id.itA);
        WXPayScanFragment scan = whenShown(WXPayScanFragment.class.getName());
        scan.onScanQRCodeSuccess(MEMBER_CODE);
        // The member name appears only once the server has answered the code, so waiting on it
        // proves the pre-pay data has arrived and not just that the fragment was created.
        waitFor(() -> prePay() != null && prePayText(R.id.tvMember).startsWith("张三"));
        assertNull(shown(PayingDialog.class.getName()));
    }

    private PrePayFragment prePay() {
        return shown(PrePayFragment.class.getName());
    }

    private String prePayText(int id) {
        PrePayFragment prePay = prePay();
        // Returns "" rather than throwing while the fragment is not shown, so a poller keeps
        // waiting.
        return prePay == null ? "" : ((TextView) prePay.getView().findViewById(id)).getText().toString();
    }

    private String resultText(int id) {
        PayResultFragment result = shown(PayResultFragment.class.getName());
        return result == null ? "" : ((TextView) result.getView().findViewById(id)).getText().toString();
    }

    /** Taps the coupon of that title in the pre-pay list. */
    private void chooseCoupon(String title) {
        RecyclerView list = prePay().getView().findViewById(R.id.rvCoupons);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The list lays out no rows until it is measured, so it is measured and laid out at a
        // 1080-wide screen size. Without this, getChildCount stays zero and every search fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row carries its CardData as its tag, and the title is matched against it
            // exactly.
            if (title.equals(((CardData) row.getTag()).getTitle())) {
                row.performClick();
                idle();
                return;
            }
        }
        // Reached only when no laid-out row has the title.
        throw new AssertionError("no coupon " + title);
    }

    private static void click(Fragment fragment, int id) {
        // idle() runs the main looper so the click's effects are visible before the next step.
        fragment.getView().findViewById(id).performClick();
        idle();
    }
}
