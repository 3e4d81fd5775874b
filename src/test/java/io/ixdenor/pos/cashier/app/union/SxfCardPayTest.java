/*
 * Tests card payment through the SXF acquiring service on a PAX A920: a booked sale, a sale the
 * customer cancels and a refused card deposit. The application class installs the USDK package and
 * binds its SxfPosService action to a new SxfPosTerminal. That terminal is kept in the static
 * terminal field, so each test can read its trades or make it cancel. Each test logs in, keys 20
 * on the cash desk and uses the pay sheet's itB entry. It then checks the terminal's trades, the
 * toast, or the result screen and CashierPool's current trade.
 */
package io.ixdenor.pos.cashier.app.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sxf.library.SxfPosTerminal;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.dialog.PayActionDialog;
import io.ixdenor.pos.cashier.fragment.cash.PayResultFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * Card sales on a PAX A920 with the SXF acquiring app: the cash desk's card button reaches the
 * acquiring service, which books the sale, and the trade is recorded by the shop's server.
 */
@Config(application = SxfCardPayTest.PaxA920.class)
public class SxfCardPayTest extends AppTestBase {

    /** The acquiring service of the device; each start of the app binds a new one. */
    static SxfPosTerminal terminal;

    /** The app on a PAX A920 with the acquiring app installed, known before the app starts. */
    public static class PaxA920 extends CashierApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setModel("A920");
            // Only a PackageInfo is installed, so the package manager knows the package without
            // any activity in it.
            PackageInfo usdk = new PackageInfo();
            usdk.packageName = SXFController.PKG_USDK;
            shadowOf(getPackageManager()).installPackage(usdk);
            terminal = new SxfPosTerminal();
            // Binding an intent with this action and package returns the terminal as the service's
            // binder.
            Intent service = new Intent("com.pax.usdk.service.SxfPosService").setPackage(SXFController.PKG_USDK);
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(service,
                    new ComponentName(SXFController.PKG_USDK, "com.pax.usdk.service.SxfPosService"), terminal);
            super.onCreate();
        }
    }

    @Test
    public void cardSaleIsBookedByTheTerminalAndRecordedAsPaid() {
        login("manager", "888888");
        enterAmount();
        click(R.id.itB);
        // The desk's itB opens the pay sheet; the sheet's own itB entry is the card payment.
        DialogFragment pay = whenShown(PayActionDialog.class.getName());
        assertNotNull(pay);
        pay.getView().findViewById(R.id.itB).performClick();
        idle();
        // The result screen shows the amount the card paid.
        // The pay result can show before the trade's detail has come.
        waitFor(() -> shown(PayResultFragment.class.getName()) != null && "支付成功".equals(resultText(R.id.tvPayStatus))
                && CashierPool.get(CashierPool.CUR_TRADE, null) != null);
        // ¥20.00 is the keyed 20 shown with two decimals.
        assertEquals("¥20.00", resultText(R.id.tvPayAmount));

        List<JSONObject> booked = terminal.getTrades();
        assertEquals(1, booked.size());
        assertEquals("sale", booked.get(0).getString("type"));
        // compareTo ignores scale, so 20 matches 20.00 where BigDecimal.equals would not.
        assertEquals(0, new java.math.BigDecimal("20").compareTo(booked.get(0).getBigDecimal("amount")));
        TradeData trade = CashierPool.get(CashierPool.CUR_TRADE, null);
        assertNotNull(trade);
        assertEquals("SUCCESS", trade.getPayStatus());
        assertEquals("union_offline", trade.getPayType());
        assertEquals(0, new java.math.BigDecimal("20").compareTo(trade.getIncomeAmount()));
    }

    @Test
    public void saleCancelledOnTheTerminalIsReportedAsFailed() {
        // Set before login so the first sale of this test is cancelled at the terminal.
        terminal.setCustomerCancels(true);
        login("manager", "888888");
        enterAmount();
        click(R.id.itB);
        DialogFragment pay = whenShown(PayActionDialog.class.getName());
        pay.getView().findViewById(R.id.itB).performClick();
        idle();
        // The toast must contain 交易取消 and must not start with CallSuccess, so a toast of that form
        // does not end the wait.
        waitFor(() -> latestToast() != null && latestToast().contains("交易取消") && !latestToast().startsWith("CallSuccess"));
        assertTrue(terminal.getTrades().isEmpty());
        // A cancelled sale leads to no result screen.
        assertEquals(null, shown(PayResultFragment.class.getName()));
    }

    @Test
    public void depositByCardIsRefusedWithoutPreAuthorisationOnThisTerminal() {
        login("manager", "888888");
        enterAmount();
        // The desk's itA starts a deposit; its card entry is refused with the toast below, and the
        // terminal books nothing.
        click(R.id.itA);
        DialogFragment pay = whenShown(PayActionDialog.class.getName());
        assertNotNull(pay);
        expectToast("该机具暂不支持银联预授权", () -> pay.getView().findViewById(R.id.itB).performClick());
        assertTrue(terminal.getTrades().isEmpty());
    }

    /** Types 20 on the cash desk's keypad. */
    private void enterAmount() {
        // rbCash leaves gas mode so the keypad takes a plain amount; passing the click interval
        // keeps the next tap from being ignored.
        click(R.id.rbCash);
        keyIn("20");
        pastClickInterval();
    }

    private String resultText(int id) {
        // No null check: callers read this only after the wait has seen the result screen.
        PayResultFragment result = shown(PayResultFragment.class.getName());
        return ((TextView) result.getView().findViewById(id)).getText().toString();
    }
}
