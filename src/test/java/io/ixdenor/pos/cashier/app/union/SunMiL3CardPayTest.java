/*
 * Runs the shared sale, void and no-card flow through the L3 pay app on a SUNMI P2, with
 * PaymentActivity's static ledger recording the bookings. The application class installs the
 * activity under SunMiTlController.SunMiTlPackage for its ACTION, so the app's intent resolves to
 * it.
 */
package io.ixdenor.pos.cashier.app.union;

import cardterminal.CardLedger;

import io.ixdenor.pos.cashier.app.CashierApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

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
            // A new ledger on every start keeps one test's bookings out of the next.
            PaymentActivity.ledger = new CardLedger();
            super.onCreate();
        }
    }

    @Test
    public void saleIsBookedOnTheCardAndVoidedFromTheTradeDetailAndNoCardIsRefused() {
        saleVoidAndNoCardSale(PaymentActivity.ledger, "未检测到银行卡");
    }
}
