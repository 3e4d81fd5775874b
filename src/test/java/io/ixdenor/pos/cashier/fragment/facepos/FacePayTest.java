/*
 * Runs the app as a face-pay device whose face pay app package is installed in the shadow package
 * manager before start. Each test logs in through faceLogin and usually opens the pay screen
 * through the advert. It then enters an amount by the on-screen keypad, the simulated USB keyboard
 * or the serial port, and pays by a presented face or code. Success and failure are read from the
 * result fragments, CashierPool's cur_face_pay_amount, and the face app's recorded orders and pay
 * results. Keyboard, serial task and pooled amount are static and outlive a test, so detachDevices
 * clears them after each one.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.draberia.paykeyboard.PayKeyboard;
import com.drasatro.frame.thread.MXThreadManager;
import com.tencent.wxpayface.WxPayFace;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MainActivity;
import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.trade.RefundDetailFragment;
import io.ixdenor.pos.cashier.fragment.trade.RefundFragment;
import io.ixdenor.pos.cashier.fragment.trade.SearchTradeFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * The face-pay device (an HS-T3, with its on-screen keypad and the WeChat face pay app): login
 * lands on the advertisement screen after the face data sync, then a face payment, a scanned code
 * payment and the failure paths, from FacePayFragment's keypad through the server.
 */
@Config(application = FacePayTest.FaceDevice.class)
public class FacePayTest extends AppTestBase {

    /** The app on an HS-T3 with the face pay app installed, known before the app starts. */
    public static class FaceDevice extends CashierApplication {
        @Override
        public void onCreate() {
            // Model and package are both set before super.onCreate(), so the app finds the face
            // pay app from its first check.
            ShadowBuild.setModel("HS-T3");
            PackageInfo faceApp = new PackageInfo();
            faceApp.packageName = WxPayFace.FACE_APP_PACKAGE;
            shadowOf(getPackageManager()).installPackage(faceApp);
            super.onCreate();
        }
    }

    @Test
    public void loginSyncsFaceDataAndShowsTheAdvertisement() {
        faceLogin();
        // Auth info is present only after a successful face data sync.
        assertNotNull(FaceAction.getAuthInfoData());
        assertEquals("刷脸数据同步成功", latestToast());
    }

    @Test
    public void keypadAmountAndFacePayGiveThePaidTrade() {
        openPayScreen();
        // A shown zero "0.00" is wiped whole by ⌫.
        key(R.id.btnZero);
        key(R.id.btnPoint);
        key(R.id.btnZero);
        key(R.id.btnZero);
        assertEquals("0.00", ((TextView) view(R.id.tvAmount)).getText().toString());
        key(R.id.ibClear);
        key(R.id.buttonOne);
        key(R.id.btnTwo);
        key(R.id.btnPoint);
        key(R.id.btnFive);
        assertEquals("12.5", ((TextView) view(R.id.tvAmount)).getText().toString());

        WxPayFace.getInstance().presentFace("oFace-customer", null);
        // The order count is read before paying, so only a report made by this payment ends the
        // wait.
        int reported = WxPayFace.getInstance().getReportedOrders().size();
        click(R.id.btnFacePayment);
        waitFor(() -> shown(FacePaySuccessFragment.class.getName()) != null);
        FacePaySuccessFragment success = whenShown(FacePaySuccessFragment.class.getName());
        assertEquals("12.50", ((TextView) success.getView().findViewById(R.id.tvAmount)).getText().toString());
        // The paid trade is reported to the face pay app.
        waitFor(() -> WxPayFace.getInstance().getReportedOrders().size() > reported);
    }

    @Test
    public void scannedCodePaysTheTypedAmount() {
        // Codes go straight to payment when the scan-member option of the settings is off.
        MXUtilsPreferences.saveBoolean("sp_use_scan_member", false);
        openPayScreen();
        // A single 8 is the whole amount, shown as "8.00" on success.
        key(R.id.btnEight);
        assertTrue(WxPayFace.getInstance().presentCode("134567890123456789"));
        waitFor(() -> shown(FacePaySuccessFragment.class.getName()) != null);
        FacePaySuccessFragment success = whenShown(FacePaySuccessFragment.class.getName());
        assertEquals("8.00", ((TextView) success.getView().findViewById(R.id.tvAmount)).getText().toString());
    }

    @Test
    public void noFaceClearsTheAmountAndARefusedCodeShowsTheFailure() {
        openPayScreen();
        key(R.id.btnSix);
        // With no face presented, the payment ends with an "ERROR" pay result and the amount is
        // reset to "0".
        WxPayFace.getInstance().presentFace(null, null);
        int results = WxPayFace.getInstance().getPayResults().size();
        click(R.id.btnFacePayment);
        waitFor(() -> WxPayFace.getInstance().getPayResults().size() > results);
        assertEquals("ERROR", WxPayFace.getInstance().getPayResults().get(results).get("payresult"));
        assertEquals("0", ((TextView) view(R.id.tvAmount)).getText().toString());

        // A code of no pay channel is refused by the server; scans within 1.5 s of a press are ignored.
        MXUtilsPreferences.saveBoolean("sp_use_scan_member", false);
        // Waits longer than the 1.5 s window before typing and scanning again.
        pause(1600);
        key(R.id.btnSix);
        assertTrue(WxPayFace.getInstance().presentCode("9912345678901234"));
        waitFor(() -> shown(FacePayFailureFragment.class.getName()) != null);
        FacePayFailureFragment failure = whenShown(FacePayFailureFragment.class.getName());
        // The detail is polled because it may fill in after the failure screen is shown.
        waitFor(() -> "不支持的付款码".equals(((TextView) failure.getView().findViewById(R.id.tvErrorDetail)).getText().toString()));
    }

    /**
     * The member button: a stranger's face opens the not-yet-member prompt, whose 已注册 asks
     * again; a member's face opens the member checkout with the recharge offers that cover the
     * amount (the 500 plan for 260, not the 100 one).
     */
    @Test
    public void memberButtonOpensTheNewMemberPromptOrTheMemberCheckout() {
        openPayScreen();
        keyIn260();
        WxPayFace.getInstance().presentFace("oStranger", null);
        // A face that is not a member's opens the new-member prompt.
        click(R.id.imgFaceMember);
        waitFor(() -> shown(NewFaceMemberFragment.class.getName()) != null);
        click(R.id.tvHasRegistered);
        waitFor(() -> "您还未注册成为会员".equals(latestToast()));

        // Back returns to the pay screen, where the amount is typed again before the member's face
        // is presented.
        click(R.id.tvBack);
        waitFor(() -> shown(FacePayFragment.class.getName()) != null);
        keyIn260();
        WxPayFace.getInstance().presentFace("oFace5001", null);
        // The member button takes a press at most every 2 s.
        pause(2000);
        click(R.id.imgFaceMember);
        waitFor(() -> shown(FaceMemberFragment.class.getName()) != null);
        FaceMemberFragment member = shown(FaceMemberFragment.class.getName());
        RecyclerView offers = member.getView().findViewById(R.id.rvPaySetting);
        waitFor(() -> offers.getAdapter().getItemCount() == 1);
        assertEquals("¥260.00", ((TextView) member.getView().findViewById(R.id.tvOrderAmount)).getText().toString());
        // The offer row exists only after a layout pass. measure(0, 0) uses unspecified specs, and
        // the fixed 1000x400 layout creates the first row.
        offers.measure(0, 0);
        offers.layout(0, 0, 1000, 400);
        // Only the 500 plan covers 260, so it is the single offer listed.
        assertEquals("充值¥500\n送¥150", ((TextView) offers.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
    }

    /**
     * A member's face payment through a recharge offer (smart recharge): the 100 plan tops up the
     * wallet and the payment charges the due shown, 88.80 less 12.00 of points; the plan's gift
     * points come after it.
     */
    @Test
    public void rechargeOfferChargesTheDueShown() {
        openPayScreen();
        // 8 8 . 8 types 88.8.
        key(R.id.btnEight);
        key(R.id.btnEight);
        key(R.id.btnPoint);
        key(R.id.btnEight);
        WxPayFace.getInstance().presentFace("oFace5001", null);
        click(R.id.imgFaceMember);
        FaceMemberFragment member = whenShown(FaceMemberFragment.class.getName());
        RecyclerView offers = member.getView().findViewById(R.id.rvPaySetting);
        waitFor(() -> offers.getAdapter().getItemCount() == 2);
        // The wallet list's first item is kept so an identity comparison can tell when the list
        // has been replaced. The count is 2 before and after, so it cannot show the change.
        Object walletOffer = ((MXRecyclerAdapter<?>) offers.getAdapter()).getItem(0);
        // WeChat pay lists the offers again once its own answer is in.
        click(R.id.rbWxPay);
        waitFor(() -> offers.getAdapter().getItemCount() == 2 && ((MXRecyclerAdapter<?>) offers.getAdapter()).getItem(0) != walletOffer);
        // 88.80 less 12.00 of points gives the 76.80 due.
        assertEquals("¥76.80", ((TextView) member.getView().findViewById(R.id.tvRealAmount)).getText().toString());
        // Row 0 of the relisted offers is laid out and tapped, choosing the 100 plan.
        laidOutRow(offers, 0).performClick();
        // A face is presented again for the wallet payment that follows.
        WxPayFace.getInstance().presentFace("oFace5001", null);
        click(R.id.tvWalletPay);
        FacePaySuccessFragment success = whenShown(FacePaySuccessFragment.class.getName());
        // The charge is the 76.80 due shown, not the plan's recharge amount.
        assertEquals("76.80", ((TextView) success.getView().findViewById(R.id.tvAmount)).getText().toString());
    }

    /**
     * A USB pay keyboard plugged in takes the key layout: the amount typed on it and its PAY key
     * reach the pay screen; a key swapped on the keyboard settings screen types its new digit.
     */
    @Test
    public void usbPayKeyboardAmountReachesThePayScreen() {
        openPayScreen();
        // idle() lets the app take the keyboard's layout before keys are pressed.
        PayKeyboard.plugIn(activity);
        idle();
        // Fails at once if the keyboard did not take the first key.
        assertTrue(PayKeyboard.pressKey(4));
        PayKeyboard.pressKey(19);
        PayKeyboard.pressKey(1);
        PayKeyboard.pressKey(23);
        // Polled because the keys reach the pay screen through the main looper.
        waitFor(() -> "8.5".equals(((TextView) view(R.id.tvAmount)).getText().toString()));

        // Its OPT key opens the settings; the keyboard screen swaps the keys "8" and "1".
        PayKeyboard.pressKey(29);
        waitFor(() -> shown(FacePaySettingFragment.class.getName()) != null);
        click(R.id.lineSetting);
        waitFor(() -> shown(FacePaySettingDetailFragment.class.getName()) != null);
        click(R.id.btnBluetoothKeyboard);
        waitFor(() -> shown(EditKeyboardFragment.class.getName()) != null);
        // The cell tv4 shows the digit of the key pressed first above.
        assertEquals("8", ((TextView) view(R.id.tv4)).getText().toString());
        // Tapping two cells swaps their digits, so tv4 then shows the other cell's digit.
        click(R.id.tv4);
        click(R.id.tv31);
        assertEquals("1", ((TextView) view(R.id.tv4)).getText().toString());
        PayKeyboard.pressKey(4);
        PayKeyboard.pressKey(23);
        // After the swap the same key types 1, and paying puts that amount in CashierPool.
        waitFor(() -> "1".equals(CashierPool.get("cur_face_pay_amount", null)));
    }

    /** 交易 → 搜索 on the face device: a refund made there is listed as a row of its own, which opens that refund. */
    @Test
    public void searchedRefundRowOpensTheRefundDetail() {
        openPayScreen();
        click(R.id.btnSetting);
        whenShown(FacePaySettingFragment.class.getName());
        click(R.id.lineTradeRecord);
        whenShown(FaceTradeFragment.class.getName());
        searchTrade();
        // tradeRow finds the row of the seeded trade 100001 in the search results.
        tradeRow(shown(SearchTradeFragment.class.getName()), 100001).performClick();
        whenShown(TradeDetailFragment.class.getName());
        click(R.id.btnRefund);
        whenShown(RefundFragment.class.getName());
        type(R.id.edtAmount, "10");
        click(R.id.btnOk);
        // The explicit type argument lets getView() be called on the dialog found by name, which
        // confirms the refund.
        this.<Fragment>whenShown(YesOrNoDialog.class.getName()).getView().findViewById(R.id.btnOk).performClick();
        waitFor(() -> shown(FaceTradeFragment.class.getName()) != null);

        // Searched again so the list is reloaded with the new refund.
        searchTrade();
        tradeRow(shown(SearchTradeFragment.class.getName()), 100001, 2).performClick();
        RefundDetailFragment refund = whenShown(RefundDetailFragment.class.getName());
        // This screen formats with the full-width yuan sign, unlike the pay screens.
        assertEquals("￥10.00", ((TextView) refund.getView().findViewById(R.id.tvRefundAmount)).getText().toString());
    }

    /** The app in serial mode with a cash register on a serial port that it has opened before. */
    public static class SerialFaceDevice extends FaceDevice {
        /**
         * Static so the test can append to the file that the app opened during onCreate.
         */
        static File port;

        @Override
        public void onCreate() {
            super.onCreate();
            try {
                // A temp file plays the serial port: bytes appended to it are what the app reads.
                port = File.createTempFile("ttyS", null);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            port.deleteOnExit();
            // These settings put the app in serial mode, reading this file at 9600 baud.
            MXUtilsPreferences.saveInt("sp_face_mode", 1);
            MXUtilsPreferences.saveString("sp_serial_name", port.getPath());
            MXUtilsPreferences.saveInt("sp_serial_bau", 9600);
        }
    }

    /** In serial mode the amount that the cash register sends becomes the amount to pay by face. */
    @Test
    @Config(application = SerialFaceDevice.class)
    public void serialRegisterAmountIsPaidByFace() throws Exception {
        faceLogin();
        // Appended so that any bytes already in the file stay. One message ending in \r carries
        // the amount after its leading letters.
        Files.write(SerialFaceDevice.port.toPath(), "QA12.50\r".getBytes("UTF-8"), StandardOpenOption.APPEND);
        waitFor(() -> "12.50".equals(CashierPool.get("cur_face_pay_amount", null)));
    }

    /** An amount that reaches the port in two reads is taken whole, not as its first piece. */
    @Test
    @Config(application = SerialFaceDevice.class)
    public void serialAmountInTwoReadsIsPaidWhole() throws Exception {
        faceLogin();
        Files.write(SerialFaceDevice.port.toPath(), "QA12".getBytes("UTF-8"), StandardOpenOption.APPEND);
        // Waiting until the stream has no bytes left makes the app consume the first piece before
        // the second is written, so the split really happens.
        waitFor(this::serialPortReadToEnd);
        Files.write(SerialFaceDevice.port.toPath(), ".50\r".getBytes("UTF-8"), StandardOpenOption.APPEND);
        waitFor(() -> CashierPool.get("cur_face_pay_amount", null) != null);
        // Waiting for any value and then asserting equality fails if only the first piece, "12",
        // had been taken.
        assertEquals("12.50", CashierPool.get("cur_face_pay_amount", null));
    }

    // ------------------------------------------------------------------------------------

    private void keyIn260() {
        key(R.id.btnTwo);
        key(R.id.btnSix);
        key(R.id.btnZero);
        assertEquals("260", ((TextView) view(R.id.tvAmount)).getText().toString());
    }

    /** The keyboard, the serial port's task and the amount outlive a test: the next starts without them. */
    @After
    public void detachDevices() {
        // Static state survives between tests in one JVM, so each piece is reset here.
        PayKeyboard.unplug();
        MXThreadManager.cancelScheduledTask("task_receive_serial_port_data");
        CashierPool.remove("cur_face_pay_amount");
    }

    /** Logs in as the manager and waits for the face data sync to reach the advertisement screen. */
    private void faceLogin() {
        click(R.id.rbInputLogin);
        type(R.id.edtAccount, "manager");
        type(R.id.edtPassword, "888888");
        type(R.id.edtMerchantId, "100001");
        click(R.id.btnLogin);
        // Login is complete only once the face data sync has reached the advertisement screen.
        waitFor(() -> shown(AdvertisementFragment.class.getName()) != null);
    }

    /** From the advertisement, a tap on the advert opens the pay screen (standalone mode). */
    private void openPayScreen() {
        faceLogin();
        click(R.id.imgAd);
        waitFor(() -> shown(FacePayFragment.class.getName()) != null);
    }

    /** Searches the trade list for the seeded trade 100001 by its transaction number. */
    private void searchTrade() {
        click(R.id.ivSearch);
        whenShown(SearchTradeFragment.class.getName());
        // Passes the click guard left by the earlier tap before the next press.
        pastClickInterval();
        type(R.id.edtSearch, "4200000000202401010001");
        click(R.id.imgSearch);
        // find returns a RecyclerView inside the search fragment, and results exist once its
        // adapter has items.
        waitFor(() -> find(shown(SearchTradeFragment.class.getName()).getView(), RecyclerView.class).getAdapter().getItemCount() > 0);
    }

    /** Whether the app has read all that the cash register has sent to the serial port. */
    private boolean serialPortReadToEnd() {
        try {
            // The activity's private mInputStream is read by reflection. An available() of 0 means
            // every appended byte has been consumed.
            Field input = MainActivity.class.getDeclaredField("mInputStream");
            input.setAccessible(true);
            return ((InputStream) input.get(activity)).available() == 0;
        } catch (ReflectiveOperationException | IOException e) {
            throw new AssertionError(e);
        }
    }

    private void key(int id) {
        click(id);
        // Spaces consecutive key presses 20 ms apart.
        pause(20);
    }
}
