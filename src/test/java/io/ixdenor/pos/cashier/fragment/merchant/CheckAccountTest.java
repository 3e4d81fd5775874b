/*
 * Logs in with an account, a password and a merchant number but no shop, which opens the
 * merchant's report screen, then checks the report page's signed address and the logout. The first
 * test rebuilds the expected address itself from four parts: the access token in Base64, the fixed
 * query, the brand color cut from the loaded address, and a double MD5 signature made by md5. The
 * second test confirms logout through the yes/no dialog and expects the stored login result to be
 * cleared.
 */
package io.ixdenor.pos.cashier.fragment.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.login.LoginFragment;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

/** The merchant's (boss's) view: a login without a shop opens the report tiles. */
public class CheckAccountTest extends AppTestBase {

    @Test
    public void bossLoginShowsTheReportsAndOpensOneSigned() throws Exception {
        click(R.id.rbInputLogin);
        type(R.id.edtAccount, "boss");
        type(R.id.edtPassword, "123456");
        type(R.id.edtMerchantId, "100001");
        click(R.id.btnLogin);
        waitFor(() -> shown(CheckAccountFragment.class.getName()) != null);
        // A login made with a merchant number alone carries no shop info.
        assertNull(CashierPool.loginResult.getShopInfo());
        assertEquals("示例商户", ((TextView) view(R.id.tvTitle)).getText().toString());

        RecyclerView tiles = (RecyclerView) view(R.id.rvType);
        waitFor(() -> tiles.getChildCount() == 1);
        tiles.getChildAt(0).performClick();
        waitFor(() -> shown(SummaryFragment.class.getName()) != null);
        assertEquals("营业报表", ((TextView) view(R.id.tvBack)).getText().toString());

        WebView web = (WebView) view(R.id.wvSumarry);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String token = Base64.encodeToString(CashierPool.loginResult.getAccessToken().getBytes(), Base64.NO_WRAP);
        String query = "accessToken=" + token + "&appType=android&brandColor=";
        String url = shadowOf(web).getLastLoadedUrl();
        // Base64 can hold '+', '/' and '=', so the token appears Uri-encoded in the address, while
        // the signature below is taken over the raw token.
        assertTrue(url, url.startsWith("http://127.0.0.1/report/index?accessToken=" + Uri.encode(token) + "&appType=android&brandColor="));
        // "brandColor=" is 11 characters, so the value runs from just after it up to "&sign=";
        // reading it back keeps the test independent of the color itself.
        String color = url.substring(url.indexOf("brandColor=") + 11, url.indexOf("&sign="));
        // Both digests are 32 uppercase hex digits, and the outer one is taken over the inner one.
        String sign = md5(md5(query + color + "&key=" + HttpAction.KEY).toUpperCase());
        assertTrue(url, url.endsWith("&sign=" + sign));
    }

    @Test
    public void logoutAsksFirstThenReturnsToLogin() {
        click(R.id.rbInputLogin);
        type(R.id.edtAccount, "boss");
        type(R.id.edtPassword, "123456");
        type(R.id.edtMerchantId, "100001");
        click(R.id.btnLogin);
        waitFor(() -> shown(CheckAccountFragment.class.getName()) != null);

        click(R.id.btnLogout);
        DialogFragment ask = (DialogFragment) activity.getFragmentManager().findFragmentByTag(YesOrNoDialog.class.getName());
        waitFor(() -> ask.getDialog() != null
                && "确定退出？".equals(((TextView) ask.getDialog().findViewById(R.id.tvInfo)).getText().toString()));
        ask.getDialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> shown(LoginFragment.class.getName()) != null);
        // Logout also drops the stored login result.
        assertNull(CashierPool.loginResult);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as a positive number, and %032X pads it to 32
        // uppercase hex digits. A digest whose first byte is 0x0F therefore still begins "0F"
        // instead of losing its leading zero.
        return String.format("%032X", new BigInteger(1, digest));
    }
}
