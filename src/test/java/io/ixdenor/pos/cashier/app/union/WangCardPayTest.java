/*
 * Tests a card sale, its void and a sale without a card through the 旺收银 CashierService on a
 * WPOS-3. The application class registers the service under WangController.PackageName with its
 * OUTER_INVOKE action and binds it to the static service, whose ledger records the bookings.
 * Because the app acts on the service's answer only after a delay, every wait goes through
 * waitAsTimePasses, which moves the main looper's clock while polling. The booking count then goes
 * 1, 2 and stays 2.
 */
package io.ixdenor.pos.cashier.app.union;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalrarix.cashier.service.CashierService;

import cardterminal.CardLedger;

import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.fragment.cash.PayResultFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Card sale and void on a WangPOS WPOS-3 with the 旺收银 cashier service (IConsume, bound by
 * CashierHelper): the service books the sale on the card at its reader and voids it from the trade
 * detail; without a card nothing is booked.
 */
@Config(application = WangCardPayTest.WangPos3.class)
public class WangCardPayTest extends CardTerminalTestBase {

    static CashierService service;

    /** A WPOS-3 with the cashier service app installed, its service answering its action. */
    public static class WangPos3 extends CashierApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setModel("WPOS-3");
            installPackage(this, WangController.PackageName);
            ComponentName component = new ComponentName(WangController.PackageName, CashierService.class.getName());
            // Adding the service and its intent filter lets the OUTER_INVOKE action resolve to
            // this component.
            shadowOf(getPackageManager()).addServiceIfNotPresent(component);
            shadowOf(getPackageManager()).addIntentFilterForService(component, new IntentFilter("com.jalrarix.cashier.service.OUTER_INVOKE"));
            service = new CashierService();
            // As on a device: unbinding after each request does not report the service as lost.
            shadowOf(this).setUnbindServiceCallsOnServiceDisconnected(false);
            // A bind with this action and component gets the static service as its binder, so the
            // same instance answers every request in the test.
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.jalrarix.cashier.service.OUTER_INVOKE").setComponent(component), component, service);
            super.onCreate();
        }
    }

    @Test
    public void saleIsBookedOnTheCardAndVoidedFromTheTradeDetailAndNoCardIsRefused() {
        service.ledger.presentCard("6222020200112233445");
        login("manager", "888888");
        startCardSale();
        // The helper hands the service's answer to the app half a second after it comes.
        waitAsTimePasses(() -> shown(PayResultFragment.class.getName()) != null && CashierPool.get(CashierPool.CUR_TRADE, null) != null);
        TradeData trade = CashierPool.get(CashierPool.CUR_TRADE, null);
        assertEquals("SUCCESS", trade.getPayStatus());
        // The card number read from the ledger's reader is carried into the trade.
        assertEquals("6222020200112233445", trade.getCardNum());
        List<CardLedger.Booking> booked = service.ledger.getBookings();
        assertEquals(1, booked.size());
        assertEquals(2000, booked.get(0).amount);

        startVoid(trade.getTradeId());
        waitAsTimePasses(() -> ShadowToast.showedToast("退款成功"));
        booked = service.ledger.getBookings();
        assertEquals(2, booked.size());
        // The void's oldVoucher equals the sale's voucher, linking the two bookings.
        assertEquals(booked.get(0).voucher, booked.get(1).oldVoucher);

        service.ledger.presentCard(null);
        startCardSale();
        waitAsTimePasses(() -> ShadowToast.showedToast("未检测到银行卡"));
        // The refused sale adds no booking, so the count stays at 2.
        assertEquals(2, service.ledger.getBookings().size());
    }

    /** Waits for the condition while the main looper's clock goes on. */
    private static void waitAsTimePasses(BooleanSupplier condition) {
        // Each poll moves the main looper's clock on by 100 ms and runs whatever falls due. An
        // answer posted 500 ms later therefore runs after about five polls.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }
}
