/*
 * Starts the app with the device model set but without the face pay app package installed. Face
 * setup therefore fails at start, and the face data sync fails after login. The test checks each
 * failure's dialog text and that no auth info is stored. It also checks that face pay is refused
 * on the advertisement screen. A local waitFor with a longer limit covers the sync's retries.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.face.FaceAction;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * A face device without the WeChat face pay app: the face data sync after login fails, the login
 * screen says so, and face payment stays refused.
 */
@Config(application = FaceAppMissingTest.FaceDeviceWithoutFaceApp.class)
public class FaceAppMissingTest extends AppTestBase {

    /** An HS-T3 on which the face pay app is not installed. */
    public static class FaceDeviceWithoutFaceApp extends CashierApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate() so the model is already in place while the application
            // starts.
            ShadowBuild.setModel("HS-T3");
            super.onCreate();
        }
    }

    @Test
    public void startAndLoginReportTheFailedSyncAndFacePayIsRefused() {
        // At start the face pay service cannot be set up, which a dialog says.
        ConfirmInfoDialog started = shown(ConfirmInfoDialog.class.getName());
        // The bracketed name in the message tells which face step failed, here the service setup.
        assertTrue(text(started, R.id.tvInfo).contains("(initWxpayface)"));
        // The start dialog must be dismissed before the login screen can be used.
        started.getView().findViewById(R.id.btnOk).performClick();
        idle();

        click(R.id.rbInputLogin);
        type(R.id.edtAccount, "manager");
        type(R.id.edtPassword, "888888");
        type(R.id.edtMerchantId, "100001");
        click(R.id.btnLogin);
        // The raw data read is tried six times, a second apart, before the login screen is told.
        waitFor(() -> shown(YesOrNoDialog.class.getName()) != null, 15_000);
        YesOrNoDialog dialog = shown(YesOrNoDialog.class.getName());
        String message = text(dialog, R.id.tvInfo);
        assertTrue(message, message.startsWith("刷脸数据同步失败") && message.contains("(getRawData)"));
        // A failed sync leaves no auth info behind.
        assertNull(FaceAction.getAuthInfoData());

        // Going on keeps the session and shows the advertisement, where face pay is refused.
        dialog.getView().findViewById(R.id.btnOk).performClick();
        waitFor(() -> shown(AdvertisementFragment.class.getName()) != null);
        expectToast("门店未配置刷脸支付设置", () -> click(R.id.imbFacePay));
    }

    private static String text(android.app.Fragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /** As AppTestBase.waitFor, with a longer wait. */
    private void waitFor(BooleanSupplier condition, long millis) {
        // Polls every 50 ms and runs the looper between checks. The final assert evaluates the
        // condition once more, so a condition that becomes true on the last idle still passes. The
        // timeout message carries the latest toast to show what the app reported instead.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out; latest toast: " + latestToast(), condition.getAsBoolean());
    }
}
