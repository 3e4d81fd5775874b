package io.ixdenor.pos.cashier.app.union;

import static org.junit.Assert.assertEquals;

import com.fuyousf.android.fuious.MainActivity;
import com.landicorp.android.eptapi.service.LandiDeviceService;
import com.landicorp.android.eptapi.service.MasterController;

import cardterminal.CardLedger;

import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.data.TradeData;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * Card sale and void on a Landi A8 with the Fuyousf acquiring app (request 2002): the cash desk's
 * card payment reaches the app, which books it on the card at its reader, and the trade detail's
 * refund voids it there.
 */
@Config(application = FuyousfCardPayTest.LandiA8.class)
public class FuyousfCardPayTest extends CardTerminalTestBase {

    /** A Landi A8 with the Fuyousf app installed and the terminal's device service running. */
    public static class LandiA8 extends CashierApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setModel("APOS A8");
            ShadowBuild.setManufacturer("VELLEREL");
            installActivity(this, FuyousfController.packageContext, MainActivity.class);
            MainActivity.ledger = new CardLedger();
            MasterController.getInstance().installService(new LandiDeviceService());
            super.onCreate();
        }
    }

    @Test
    public void saleIsBookedOnTheCardAndVoidedFromTheTradeDetailAndNoCardIsRefused() {
        MainActivity.ledger.presentCard("6222020200112233445");
        login("manager", "888888");
        startCardSale();
        answerStartedApp();
        TradeData trade = paidTrade();
        assertEquals("SUCCESS", trade.getPayStatus());
        assertEquals("union_offline", trade.getPayType());
        List<CardLedger.Booking> booked = MainActivity.ledger.getBookings();
        assertEquals(1, booked.size());
        assertEquals(2000, booked.get(0).amount);

        startVoid(trade.getTradeId());
        answerStartedApp();
        waitForRefunded();
        booked = MainActivity.ledger.getBookings();
        assertEquals(2, booked.size());
        assertEquals("void", booked.get(1).type);
        assertEquals(booked.get(0).voucher, booked.get(1).oldVoucher);

        MainActivity.ledger.presentCard(null);
        startCardSale();
        answerStartedApp();
        waitFor(() -> ShadowToast.showedToast("未检测到银行卡"));
        assertEquals(2, MainActivity.ledger.getBookings().size());
    }
}
