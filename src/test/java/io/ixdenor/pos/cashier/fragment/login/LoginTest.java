/*
 * Exercises each way into the app from the login screen: account, SMS code, QR code confirmed from
 * a phone, the demo account, and auto or remembered login. The tests check the main screen, toasts
 * and CashierPool.loginResult. A rule clears CashierPool's static login lists and result before
 * each test, because they outlive the preferences reset. Restarts are simulated by building a new
 * MainActivity, with the socket closed and the login cleared first when the old session must not
 * carry over. Repeated taps go through clickAgain to pass the 1 s click guard.
 */
package io.ixdenor.pos.cashier.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.MainActivity;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.facepos.AdvertisementFragment;
import io.ixdenor.pos.cashier.fragment.facepos.FacePayTest;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.websocket.SocketAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The login screen's ways in, against the shop server's stand-in. */
public class LoginTest extends AppTestBase {

    /**
     * The main screen is found by this class name string.
     */
    private static final String MAIN = "io.ixdenor.pos.cashier.fragment.MainFragment";

    /**
     * Each test starts as a fresh install: the preferences are new, so the lists read from them
     * and the last login are dropped too (they stay in memory between the tests of this class).
     */
    @Rule
    public final ExternalResource freshInstall = new ExternalResource() {
        @Override
        protected void before() {
            // These static fields survive between tests, so they are cleared to match the fresh
            // preferences.
            CashierPool.loginShopList = null;
            CashierPool.loginAccountList = null;
            CashierPool.loginResult = null;
        }
    };

    @Test
    public void accountLoginOpensTheMainScreen() {
        login("cashier", "111111");
        assertNotNull(CashierPool.loginResult);
    }

    /**
     * Account login is the screen's first mode: the fields and 登录 work without tapping 账号登录;
     * on a face device, 记住密码 and 自动登录 then log in by themselves when the app starts again.
     */
    @Test
    @Config(application = FacePayTest.FaceDevice.class)
    public void accountLoginIsTheFirstModeAndAutoLoginUsesIt() {
        ((CheckBox) view(R.id.chbRemember)).setChecked(true);
        ((CheckBox) view(R.id.chbAutoLogin)).setChecked(true);
        type(R.id.edtAccount, "manager");
        type(R.id.edtPassword, "888888");
        type(R.id.edtMerchantId, "100001");
        click(R.id.btnLogin);
        waitFor(() -> shown(AdvertisementFragment.class.getName()) != null);

        // The app starts again: its socket and login are gone.
        SocketAction.getInstance().disConnect(true);
        CashierPool.loginResult = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(AdvertisementFragment.class.getName()) != null);
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() {
        click(R.id.rbInputLogin);
        type(R.id.edtAccount, "cashier");
        type(R.id.edtPassword, "000000");
        type(R.id.edtMerchantId, "100001");
        click(R.id.btnLogin);
        // Waits for any toast, then checks that it carries the server's password message.
        waitFor(() -> latestToast() != null);
        assertTrue(latestToast(), latestToast().contains("密码"));
        assertNotNull(shown(LoginFragment.class.getName()));
        assertNull(shown(MAIN));
    }

    @Test
    public void accountLoginChecksItsFieldsBeforeAsking() {
        click(R.id.rbInputLogin);
        // The empty account is refused locally, before any request is sent.
        expectToast("用户名不能为空", () -> click(R.id.btnLogin));
        type(R.id.edtAccount, "cashier");
        type(R.id.edtPassword, "111111");
        type(R.id.edtMerchantId, "10001");
        // The five-digit merchant id is refused locally, so no login result is stored.
        expectToast("请输入正确的商家编号", () -> clickAgain(R.id.btnLogin));
        assertNull(CashierPool.loginResult);
    }

    /** The server offers SMS and QR login; the SMS flag wins, so only the SMS tab is shown. */
    @Test
    public void loginModesFollowTheServer() {
        // Visibility follows the server's answer, so the group is polled until shown.
        waitFor(() -> view(R.id.rgLoginType).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.rbMessageLogin).getVisibility());
        assertEquals(View.GONE, view(R.id.rbScanLogin).getVisibility());
    }

    @Test
    public void smsLoginWithTheCodeTheServerSent() {
        click(R.id.rbMessageLogin);
        type(R.id.edtPhone, "12345");
        expectToast("请正确的输入手机号码", () -> click(R.id.tvGetVerification));

        type(R.id.edtPhone, "13900000002");
        clickAgain(R.id.tvGetVerification);
        // The server records the code it sent, and the countdown text shows the request went
        // through.
        waitFor(() -> server.smsCode("13900000002") != null);
        waitFor(() -> text(R.id.tvGetVerification).contains("秒后"));

        // A code sure to differ from the one sent: 111111 if 000000 was sent, otherwise 000000.
        type(R.id.edtVerification, "000000".equals(server.smsCode("13900000002")) ? "111111" : "000000");
        click(R.id.btnLogin);
        waitFor(() -> "验证码错误".equals(latestToast()));
        assertNull(shown(MAIN));

        type(R.id.edtVerification, server.smsCode("13900000002"));
        clickAgain(R.id.btnLogin);
        waitFor(() -> shown(MAIN) != null);
        assertEquals("cashier", CashierPool.loginResult.getUserInfo().getUsername());
    }

    /** The shop turns QR login on; the started device shows a code that a phone scans and confirms. */
    @Test
    public void qrLoginConfirmedOnThePhone() throws Exception {
        // The started screen's own mode query (SMS login wins) has answered before the shop changes modes.
        waitFor(() -> view(R.id.rbScanLogin).getVisibility() == View.GONE);
        server.setLoginModes(true, false);
        // The new activity queries the modes again and now gets QR only.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> view(R.id.rbMessageLogin).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(R.id.rbScanLogin).getVisibility());

        click(R.id.rbScanLogin);
        ImageView qr = (ImageView) view(R.id.imgLoginQr);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The bitmap is decoded as a phone would read it. Its text is a URL carrying codeNum.
        String url = scan(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(url, url.contains("codeNum="));

        // indexOf("codeNum=") + 8 skips the 8 characters of "codeNum=", so the code is the rest of
        // the URL.
        server.confirmQrLogin(url.substring(url.indexOf("codeNum=") + 8), "manager");
        waitFor(() -> shown(MAIN) != null);
        assertEquals("manager", CashierPool.loginResult.getUserInfo().getUsername());
    }

    /** The demo account the server hands out fills the account fields. */
    @Test
    public void experienceAccountFillsTheFields() {
        click(R.id.rbInputLogin);
        HttpAction.getExperienceAccount();
        waitFor(() -> "cashier".equals(text(R.id.edtAccount)));
        assertEquals("111111", text(R.id.edtPassword));
    }

    /**
     * After a logout the saved shop is chosen, and with "remember" ticked the account and password
     * are back, so one tap logs in again; without it the fields come back empty.
     */
    @Test
    public void rememberedAccountAndShopAfterLogout() {
        click(R.id.rbInputLogin);
        ((CheckBox) view(R.id.chbRemember)).setChecked(true);
        login("cashier", "111111");
        logoutFromSettings();

        // With a saved shop, the merchant field shows the shop's name and is disabled.
        waitFor(() -> "示例门店".equals(text(R.id.edtMerchantId)));
        assertFalse(view(R.id.edtMerchantId).isEnabled());
        assertEquals("cashier", text(R.id.edtAccount));
        assertEquals("111111", text(R.id.edtPassword));
        clickAgain(R.id.btnLogin);
        waitFor(() -> shown(MAIN) != null);

        logoutFromSettings();
        ((CheckBox) view(R.id.chbRemember)).setChecked(false);
        waitFor(() -> "示例门店".equals(text(R.id.edtMerchantId)));
        login("cashier", "111111");
        logoutFromSettings();
        assertEquals("", text(R.id.edtAccount));
        assertEquals("", text(R.id.edtPassword));
    }

    /** Mine tab, settings, "退出登录", confirm: back on the login screen. */
    private void logoutFromSettings() {
        ((ViewGroup) view(R.id.navigation)).getChildAt(4).performClick();
        idle();
        clickAgain(R.id.itSetting);
        clickAgain(R.id.tvExitApp);
        // The DialogFragment's Dialog exists only after it is shown, so both are polled.
        waitFor(() -> dialog(YesOrNoDialog.class) != null && dialog(YesOrNoDialog.class).getDialog() != null);
        dialog(YesOrNoDialog.class).getDialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> shown(LoginFragment.class.getName()) != null);
        assertNull(CashierPool.loginResult);
    }

    private DialogFragment dialog(Class<?> type) {
        // Dialogs are looked up by a tag equal to their class name.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(type.getName());
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Clicks a button again after its 1 s click guard. */
    private void clickAgain(int id) {
        pastClickInterval();
        click(id);
    }

    /** What a phone reads from the QR code on the screen. */
    private static String scan(Bitmap bitmap) throws Exception {
        // The pixels are copied as ARGB ints for the luminance source. decode throws if no QR code
        // is found, which fails the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
