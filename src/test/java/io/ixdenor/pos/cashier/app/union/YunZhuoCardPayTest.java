/*
 * Runs the shared sale, void and no-card flow through the YunZhuo cashier app on a Landi A8. The
 * application class installs MainActivityForRefund under YunZhuoController.YzPackage_YBX for both
 * ACTION_PAY and ACTION_REFUND, so the sale and the void reach the same activity and its static
 * ledger.
 */
package io.ixdenor.pos.cashier.app.union;

import app.yuetone.cn.poscashier.MainActivityForRefund;

import com.landicorp.android.eptapi.service.LandiDeviceService;
import com.landicorp.android.eptapi.service.MasterController;

import cardterminal.CardLedger;

import io.ixdenor.pos.cashier.app.CashierApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * Card sale and void on a Landi A8 with the YunZhuo cashier app (ACTION_PAY / ACTION_REFUND,
 * request 3000): the app books the sale on the card at its reader and voids it from the trade
 * detail; without a card nothing is booked.
 */
@Config(application = YunZhuoCardPayTest.LandiA8.class)
public class YunZhuoCardPayTest extends CardTerminalTestBase {

    /** A Landi A8 with the YunZhuo app installed and the terminal's device service running. */
    public static class LandiA8 extends CashierApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setModel("APOS A8");
            ShadowBuild.setManufacturer("VELLEREL");
            installActivity(this, YunZhuoController.YzPackage_YBX, MainActivityForRefund.class,
                    MainActivityForRefund.ACTION_PAY, MainActivityForRefund.ACTION_REFUND);
            MainActivityForRefund.ledger = new CardLedger();
            MasterController.getInstance().installService(new LandiDeviceService());
            super.onCreate();
        }
    }

    @Test
    public void saleIsBookedOnTheCardAndVoidedFromTheTradeDetailAndNoCardIsRefused() {
        // This app reports a missing card only as 银联支付失败, so that is the refusal text the flow
        // waits for.
        saleVoidAndNoCardSale(MainActivityForRefund.ledger, "银联支付失败");
    }
}
