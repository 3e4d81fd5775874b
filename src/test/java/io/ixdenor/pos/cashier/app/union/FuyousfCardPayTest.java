/*
 * Runs a sale, its void and a sale without a card through the Fuyousf app on a Landi A8, using the
 * shared saleVoidAndNoCardSale flow, and then checks the trade it returns and the second booking
 * in MainActivity's ledger. The application class installs the app under
 * FuyousfController.packageContext and starts the Landi device service before the real startup. No
 * union setting is chosen in this test.
 */
package io.ixdenor.pos.cashier.app.union;

import static org.junit.Assert.assertEquals;

import com.fuyousf.android.fuious.MainActivity;
import com.landicorp.android.eptapi.service.LandiDeviceService;
import com.landicorp.android.eptapi.service.MasterController;

import cardterminal.CardLedger;

import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.data.TradeData;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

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
            // A new static ledger on every application start, so earlier tests leave no bookings
            // here.
            MainActivity.ledger = new CardLedger();
            MasterController.getInstance().installService(new LandiDeviceService());
            super.onCreate();
        }
    }

    @Test
    public void saleIsBookedOnTheCardAndVoidedFromTheTradeDetailAndNoCardIsRefused() {
        // The text is the refusal this app shows when no card is on the reader.
        TradeData trade = saleVoidAndNoCardSale(MainActivity.ledger, "未检测到银行卡");
        assertEquals("union_offline", trade.getPayType());
        // Index 1 is the second booking, the void that follows the sale at index 0.
        assertEquals("void", MainActivity.ledger.getBookings().get(1).type);
    }
}
