/*
 * Tests the cash desk: keying amounts, paying by scanned pay code or in cash, the result screen,
 * the amount limits, the gas and remark lists, and picking a member with a tapped card. Most tests
 * run on the default application; the member test switches to SunmiP2, which binds the Sunmi pay
 * service to a CardChecker kept in the static reader field. The helpers share one sequence.
 * loginToCashDesk leaves gas mode and the keypad sets the amount. chooseInPayDialog waits out the
 * click interval before opening the pay sheet. resultText and waitForResult read only the
 * PayResultFragment's views.
 */
package io.ixdenor.pos.cashier.fragment.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sunmi.payservice.hardware.aidl.CardChecker;
import com.sunmi.payservice.hardware.aidl.HardwareOpt;

import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.dialog.PayActionDialog;
import io.ixdenor.pos.cashier.dialog.PayingDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import sunmi.payservicelib.SunmiPayService;

/**
 * The cash desk (CashFragment): the amount keyed in on the keypad, then paid with the customer's
 * pay code (WXPayScanFragment → MXScanAction → socket 1007 → PayingDialog) or in cash, and the
 * result screen that the server's answer leads to.
 */
public class CashPayTest extends AppTestBase {

    /** The card reader of the Sunmi P2's pay service. */
    static CardChecker reader;

    /** The app on a Sunmi P2 whose pay service (with its card reader) is bound, card reading on. */
    public static class SunmiP2 extends CashierApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setManufacturer("SUNMI");
            ShadowBuild.setModel("P2");
            // A new reader on every start; the member test presents its card through the static
            // field.
            reader = new CardChecker();
            Intent service = new Intent(SunmiPayService.PAY_SERVICE_ACTION).setPackage(SunmiPayService.PAY_SERVICE_PACKAGE);
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(service,
                    new ComponentName(SunmiPayService.PAY_SERVICE_PACKAGE, "com.sunmi.payservice.PayService"), reader);
            super.onCreate();
            MXUtilsPreferences.saveBoolean("sp_use_read_card", true);
        }
    }

    @Test
    public void payCodeScannedIsChargedAndShownAsPaid() {
        loginToCashDesk();
        keyIn("12.5");
        // The field keeps the amount as typed; the two-decimal form appears only on the result
        // screen.
        assertEquals("12.5", amount());
        scanPayCode("101234567890123456");
        waitForResult("支付成功");
        // The keyed 12.5 is shown as ¥12.50.
        assertEquals("¥12.50", resultText(R.id.tvPayAmount));
    }

    @Test
    public void customerStillConfirmingIsPolledUntilPaid() {
        loginToCashDesk();
        keyIn("30");
        // A code whose customer has to confirm on the phone: the server answers "still paying"
        // and the paying dialog asks for the status until the payment is through.
        scanPayCode("134567890123456789");
        waitForResult("支付成功");
    }

    @Test
    public void wrongCodesAreRefused() {
        loginToCashDesk();
        keyIn("8");
        // A five-digit code is refused at the desk with a toast, so no PayingDialog opens.
        expectToast("请扫正确的付款码", () -> scanPayCode("12345"));
        assertNull(shown(PayingDialog.class.getName()));

        keyIn("8");
        // The desk accepts this code but the payment fails, and the reason is shown in tvReason.
        scanPayCode("501234567890123456");
        waitForResult("支付失败");
        assertEquals("不支持的付款码", resultText(R.id.tvReason));
    }

    @Test
    public void cashSaleIsBooked() {
        loginToCashDesk();
        keyIn("20");
        chooseInPayDialog(R.id.itC);
        waitForResult("支付成功");
    }

    @Test
    public void amountRules() {
        loginToCashDesk();
        // Opens the pay sheet with no amount keyed. chooseInPayDialogOnly is used next because itB
        // has just been tapped.
        click(R.id.itB);
        expectToast("请输入大于0的支付金额", () -> chooseInPayDialogOnly(R.id.itA));

        keyIn("1000000");
        // One more 0 would make 10000000, over the 1000000 cap, so the key is refused and the
        // amount stays 1000000.
        expectToast("单笔金额上限一百万元", () -> keyIn("0"));
        assertEquals("1000000", amount());

        // clearKeyboard drops the last character: 1000000 becomes 100000.
        click(R.id.clearKeyboard);
        assertEquals("100000", amount());
    }

    /** A member's card tapped on the desk's reader picks that member for the sale. */
    @Test
    @Config(application = SunmiP2.class)
    public void memberCardTappedOnTheDeskPicksTheMember() throws Exception {
        loginToCashDesk();
        reader.presentCard(HardwareOpt.CARD_NFC, "A1B2C3D4");
        // The wait passes once the desk shows 张三 as the member for the tapped NFC card A1B2C3D4.
        waitFor(() -> "张三".equals(text(R.id.tvMember)));
    }

    @Test
    public void gasModeListsTheFuelsAndTheFirstOnesGuns() {
        // Plain login, without loginToCashDesk, so the desk stays in gas mode.
        login("manager", "888888");
        // The fuel list and the first fuel's guns fill later; two fuels and one gun are expected.
        waitFor(() -> ((RecyclerView) view(R.id.rvGasType)).getAdapter().getItemCount() == 2
                && ((RecyclerView) view(R.id.rvGun)).getAdapter().getItemCount() == 1);
        assertEquals("92#汽油", ((TextView) firstRow(R.id.rvGasType).findViewById(R.id.tvName)).getText().toString());
        // Both fuels fit on the screen's width, no swipe needed for the second.
        assertEquals(2, ((RecyclerView) view(R.id.rvGasType)).getChildCount());
        assertEquals("1", ((TextView) firstRow(R.id.rvGun).findViewById(R.id.tvGunName)).getText().toString());
    }

    @Test
    public void remarkOffersTheShopsTagsAndAddsTheOneTapped() {
        loginToCashDesk();
        click(R.id.tvRemark);
        waitFor(() -> shown(NoteFragment.class.getName()) != null);
        ViewGroup tags = (ViewGroup) view(R.id.flRemark);
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(0).performClick();
        // The tapped tag is added with a leading space, so the remark reads " 堂食".
        assertEquals(" 堂食", text(R.id.edtRemark));
    }

    // ------------------------------------------------------------------------------------

    /** Logs in with all permissions and switches the desk from gas to plain cash mode. */
    private void loginToCashDesk() {
        login("manager", "888888");
        // rbCash leaves gas mode; focus goes to edtAmount, the field amount() reads.
        click(R.id.rbCash);
        view(R.id.edtAmount).requestFocus();
    }

    /** The first row of a list, laid out as on a 1080 px wide screen. */
    private View firstRow(int listId) {
        RecyclerView list = (RecyclerView) view(listId);
        // RecyclerView adds its rows only during layout. The list is measured exactly 1080 wide
        // and at most 2000 high, then laid out at the measured height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Null if the adapter has no rows yet.
        return list.getChildAt(0);
    }

    private String amount() {
        return text(R.id.edtAmount);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** "收款" opens the pay sheet; its scan entry opens the scan screen, which reads the code. */
    private void scanPayCode(String code) {
        chooseInPayDialog(R.id.itA);
        WXPayScanFragment scan = whenShown(WXPayScanFragment.class.getName());
        assertNotNull(scan);
        // The code goes to the fragment directly, as if the camera had read it; idle() then runs
        // what the fragment posts.
        scan.onScanQRCodeSuccess(code);
        idle();
    }

    /** Opens the pay sheet with "收款" (itB) and picks one of its entries. */
    private void chooseInPayDialog(int entry) {
        // A second tap on "收款" within a second is ignored.
        pastClickInterval();
        click(R.id.itB);
        chooseInPayDialogOnly(entry);
    }

    /**
     * Used directly when 收款 has already been tapped; asserts the pay sheet is shown before tapping
     * the entry.
     */
    private void chooseInPayDialogOnly(int entry) {
        DialogFragment dialog = whenShown(PayActionDialog.class.getName());
        assertNotNull(dialog);
        dialog.getView().findViewById(entry).performClick();
        idle();
    }

    /** A text of the result screen (the scan screen has views of the same ids). */
    private String resultText(int id) {
        PayResultFragment result = shown(PayResultFragment.class.getName());
        // Gives null while no result screen is shown, so waitForResult can poll before the screen
        // appears.
        return result == null ? null : ((TextView) result.getView().findViewById(id)).getText().toString();
    }

    private void waitForResult(String status) {
        // Polls until the result screen's status equals the given text; a null from resultText
        // just fails the comparison.
        waitFor(() -> status.equals(resultText(R.id.tvPayStatus)));
    }
}
