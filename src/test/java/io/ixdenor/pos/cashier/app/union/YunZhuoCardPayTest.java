package io.ixdenor.pos.cashier.app.union;

import static org.junit.Assert.assertEquals;

import app.yuetone.cn.poscashier.MainActivityForRefund;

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
        MainActivityForRefund.ledger.presentCard("6222020200112233445");
        login("manager", "888888");
        startCardSale();
        answerStartedApp();
        TradeData trade = paidTrade();
        assertEquals("SUCCESS", trade.getPayStatus());
        List<CardLedger.Booking> booked = MainActivityForRefund.ledger.getBookings();
        assertEquals(1, booked.size());
        assertEquals(2000, booked.get(0).amount);

        startVoid(trade.getTradeId());
        answerStartedApp();
        waitForRefunded();
        booked = MainActivityForRefund.ledger.getBookings();
        assertEquals(2, booked.size());
        assertEquals(booked.get(0).voucher, booked.get(1).oldVoucher);

        MainActivityForRefund.ledger.presentCard(null);
        startCardSale();
        answerStartedApp();
        waitFor(() -> ShadowToast.showedToast("银联支付失败"));
        assertEquals(2, MainActivityForRefund.ledger.getBookings().size());
    }
}
