/*
 * Runs one card sale, its void and a sale the customer cancels through the 富掌柜 app on a Landi A8
 * set up by the LandiA8 application, and checks each step against the CardLedger held by
 * PosSupportActivity. The application class sets up the device, installs the app and starts the
 * Landi device service before the real startup runs. The test then picks 富掌柜 in the union settings
 * and answers every screen the app starts. Bookings pile up in the one static ledger, so the
 * expected counts (1, then 2, then still 2) depend on the order of the three steps.
 */
package io.ixdenor.pos.cashier.app.union;

import static org.junit.Assert.assertEquals;

import com.fuiou.pay.fzgpos.support.PosSupportActivity;
import com.landicorp.android.eptapi.service.LandiDeviceService;
import com.landicorp.android.eptapi.service.MasterController;

import cardterminal.CardLedger;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.data.TradeData;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * Card sale and void through the FuYou "富掌柜" acquiring app (request 2000), chosen in the union
 * settings on a Landi A8: the app books the sale on the card at its reader and voids it from the
 * trade detail; the customer's cancel books nothing.
 */
@Config(application = FuYouCardPayTest.LandiA8.class)
public class FuYouCardPayTest extends CardTerminalTestBase {

    /** A Landi A8 with the 富掌柜 app installed and the terminal's device service running. */
    public static class LandiA8 extends CashierApplication {
        @Override
        public void onCreate() {
            // Model, maker, activity, ledger and device service are all set before
            // super.onCreate(), so the application's own startup already sees this device and app.
            ShadowBuild.setModel("APOS A8");
            ShadowBuild.setManufacturer("VELLEREL");
            installActivity(this, "com.fuiou.pay.fzgpos", PosSupportActivity.class);
            // A new ledger on every application start keeps one test's bookings out of the next.
            PosSupportActivity.ledger = new CardLedger();
            MasterController.getInstance().installService(new LandiDeviceService());
            super.onCreate();
        }
    }

    @Test
    public void saleIsBookedAndVoidedAndTheCustomersCancelBooksNothing() {
        PosSupportActivity.ledger.presentCard("6222020200112233445");
        login("manager", "888888");
        openUnionSettings();
        // Selects 富掌柜 as the union terminal; the card sales that follow go to the app chosen here.
        click(R.id.rbFZG);
        openCashDesk();
        startCardSale();
        answerStartedApp();
        TradeData trade = paidTrade();
        assertEquals("SUCCESS", trade.getPayStatus());
        List<CardLedger.Booking> booked = PosSupportActivity.ledger.getBookings();
        assertEquals(1, booked.size());
        assertEquals(2000, booked.get(0).amount);

        startVoid(trade.getTradeId());
        answerStartedApp();
        waitForRefunded();
        booked = PosSupportActivity.ledger.getBookings();
        assertEquals(2, booked.size());
        // The void's oldVoucher must equal the sale's voucher, which ties the second booking to
        // the first.
        assertEquals(booked.get(0).voucher, booked.get(1).oldVoucher);

        // From here the app reports a customer cancel instead of booking, so the count must stay
        // at 2 after this sale.
        PosSupportActivity.ledger.setCustomerCancels(true);
        startCardSale();
        answerStartedApp();
        waitFor(() -> ShadowToast.showedToast("交易取消"));
        assertEquals(2, PosSupportActivity.ledger.getBookings().size());
    }
}
