package io.ixdenor.pos.cashier.app.union;

import static org.junit.Assert.assertEquals;

import cardterminal.CardLedger;

import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.data.TradeData;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import sunmimi.payment.allinpay.PaymentActivity;

/**
 * Card sale and void on a SUNMI P2 with the L3 pay app: the app takes the "sunmi.payment.L3"
 * intent, books the sale on the card at its reader or voids it, and answers with its result
 * broadcast; without a card nothing is booked.
 */
@Config(application = SunMiL3CardPayTest.SunmiP2.class)
public class SunMiL3CardPayTest extends CardTerminalTestBase {

    /** A SUNMI P2 with the L3 pay app installed. */
    public static class SunmiP2 extends CashierApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setModel("P2");
            ShadowBuild.setManufacturer("SUNMI");
            installActivity(this, SunMiTlController.SunMiTlPackage, PaymentActivity.class, PaymentActivity.ACTION);
            PaymentActivity.ledger = new CardLedger();
            super.onCreate();
        }
    }

    @Test
    public void saleIsBookedOnTheCardAndVoidedFromTheTradeDetailAndNoCardIsRefused() {
        PaymentActivity.ledger.presentCard("6222020200112233445");
        login("manager", "888888");
        startCardSale();
        answerStartedApp();
        TradeData trade = paidTrade();
        assertEquals("SUCCESS", trade.getPayStatus());
        List<CardLedger.Booking> booked = PaymentActivity.ledger.getBookings();
        assertEquals(1, booked.size());
        assertEquals(2000, booked.get(0).amount);

        startVoid(trade.getTradeId());
        answerStartedApp();
        waitForRefunded();
        booked = PaymentActivity.ledger.getBookings();
        assertEquals(2, booked.size());
        assertEquals(booked.get(0).voucher, booked.get(1).oldVoucher);

        PaymentActivity.ledger.presentCard(null);
        startCardSale();
        answerStartedApp();
        waitFor(() -> ShadowToast.showedToast("未检测到银行卡"));
        assertEquals(2, PaymentActivity.ledger.getBookings().size());
    }
}
