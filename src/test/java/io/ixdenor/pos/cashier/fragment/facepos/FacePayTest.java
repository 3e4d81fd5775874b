package io.ixdenor.pos.cashier.fragment.facepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.tencent.wxpayface.WxPayFace;

import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.face.FaceAction;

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
        assertNotNull(FaceAction.getAuthInfoData());
        assertEquals("刷脸数据同步成功", latestToast());
    }

    @Test
    public void keypadAmountAndFacePayGiveThePaidTrade() {
        openPayScreen();
        key(R.id.buttonOne);
        key(R.id.btnTwo);
        key(R.id.btnPoint);
        key(R.id.btnFive);
        assertEquals("12.5", ((TextView) view(R.id.tvAmount)).getText().toString());

        WxPayFace.getInstance().presentFace("oFace-customer", null);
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
        WxPayFace.getInstance().presentFace(null, null);
        int results = WxPayFace.getInstance().getPayResults().size();
        click(R.id.btnFacePayment);
        waitFor(() -> WxPayFace.getInstance().getPayResults().size() > results);
        assertEquals("ERROR", WxPayFace.getInstance().getPayResults().get(results).get("payresult"));
        assertEquals("0", ((TextView) view(R.id.tvAmount)).getText().toString());

        // A code of no pay channel is refused by the server; scans within 1.5 s of a press are ignored.
        MXUtilsPreferences.saveBoolean("sp_use_scan_member", false);
        pause(1600);
        key(R.id.btnSix);
        assertTrue(WxPayFace.getInstance().presentCode("9912345678901234"));
        waitFor(() -> shown(FacePayFailureFragment.class.getName()) != null);
        FacePayFailureFragment failure = whenShown(FacePayFailureFragment.class.getName());
        waitFor(() -> "不支持的付款码".equals(((TextView) failure.getView().findViewById(R.id.tvErrorDetail)).getText().toString()));
    }

    // ------------------------------------------------------------------------------------

    /** Logs in as the manager and waits for the face data sync to reach the advertisement screen. */
    private void faceLogin() {
        click(R.id.rbInputLogin);
        type(R.id.edtAccount, "manager");
        type(R.id.edtPassword, "888888");
        type(R.id.edtMerchantId, "100001");
        click(R.id.btnLogin);
        waitFor(() -> shown(AdvertisementFragment.class.getName()) != null);
    }

    /** From the advertisement, a tap on the advert opens the pay screen (standalone mode). */
    private void openPayScreen() {
        faceLogin();
        click(R.id.imgAd);
        waitFor(() -> shown(FacePayFragment.class.getName()) != null);
    }

    private void key(int id) {
        click(id);
        pause(20);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
