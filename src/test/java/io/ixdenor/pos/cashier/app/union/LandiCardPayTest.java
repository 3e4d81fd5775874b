/*
 * Runs the Landi acquiring app's whole card flow on a Landi A8: sale, void, a refused sale without
 * a card, pre-authorisation with its completion and both revocations, and a gas sale by card. The
 * app answers through InvokeProvider, a content provider registered under its authority, so no
 * started screen has to be answered. Every step writes to InvokeProvider's static ledger, so the
 * expected booking counts (1, 2, still 2) depend on the order of the steps. Printed slips are
 * checked through the lines the Printer records.
 */
package io.ixdenor.pos.cashier.app.union;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.service.LandiDeviceService;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.invoke.provider.InvokeProvider;

import cardterminal.CardLedger;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.data.TradeData;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * Card sale and void on a Landi A8 with the Landi acquiring app, reached through its provider
 * (com.vellerel.invoke.library.ThirdInvoke): the app books the sale on the card at its reader and
 * voids it from the trade detail; without a card nothing is booked. A deposit by card is a
 * pre-authorisation the trade detail completes for less; the completion and then the
 * pre-authorisation are revoked from their details. A gas sale by card prints its gun.
 */
@Config(application = LandiCardPayTest.LandiA8.class)
public class LandiCardPayTest extends CardTerminalTestBase {

    /** A Landi A8 with the acquiring app's provider installed and the terminal's device service running. */
    public static class LandiA8 extends CashierApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setModel("APOS A8");
            ShadowBuild.setManufacturer("VELLEREL");
            // Only the package is installed; the answers come from the content provider set up on
            // the next line.
            installPackage(this, VellerelDirectController.packageContext);
            Robolectric.setupContentProvider(InvokeProvider.class, "com.landicorp.invoke.provider");
            InvokeProvider.ledger = new CardLedger();
            MasterController.getInstance().installService(new LandiDeviceService());
            super.onCreate();
        }
    }

    @Test
    public void saleIsBookedOnTheCardAndVoidedAndNoCardIsRefusedAndAPreAuthIsCompletedAndRevokedAndAGasSlipNamesItsGun() {
        InvokeProvider.ledger.presentCard("6222020200112233445");
        login("manager", "888888");
        startCardSale();
        TradeData trade = paidTrade();
        assertEquals("SUCCESS", trade.getPayStatus());
        List<CardLedger.Booking> booked = InvokeProvider.ledger.getBookings();
        assertEquals(1, booked.size());
        assertEquals(2000, booked.get(0).amount);
        // The sale's slip must print the trade id as a centred barcode.
        waitFor(() -> Printer.getPrintedLines().contains("[barcode " + trade.getTradeId() + ", CENTER]"));

        startVoid(trade.getTradeId());
        waitForRefunded();
        booked = InvokeProvider.ledger.getBookings();
        assertEquals(2, booked.size());
        assertEquals(booked.get(0).voucher, booked.get(1).oldVoucher);

        // Null takes the card off the reader, so the next sale is refused with the no-card toast
        // and the count stays at 2.
        InvokeProvider.ledger.presentCard(null);
        startCardSale();
        waitFor(() -> ShadowToast.showedToast("未检测到银行卡"));
        assertEquals(2, InvokeProvider.ledger.getBookings().size());

        // The result of preAuthAndCompletion goes straight to the revoking step, which revokes the
        // completion before the pre-authorisation.
        completionRevokeAndPreAuthRevoke(InvokeProvider.ledger, preAuthAndCompletion(InvokeProvider.ledger));

        // A gas sale by card at gun 2 (its diesel takes cards) prints its gun on the gas slip.
        openCashDesk();
        // Switches the desk to gas mode; the fuel list fills later, hence the wait for its two
        // rows.
        click(R.id.rbGas);
        waitFor(() -> ((RecyclerView) view(R.id.rvGasType)).getAdapter().getItemCount() == 2);
        // Row 1 is the second fuel; its first gun row must read 2 before it is tapped.
        laidOutRow((RecyclerView) view(R.id.rvGasType), 1).performClick();
        waitFor(() -> "2".equals(((TextView) laidOutRow((RecyclerView) view(R.id.rvGun), 0).findViewById(R.id.tvGunName)).getText().toString()));
        laidOutRow((RecyclerView) view(R.id.rvGun), 0).performClick();
        idle();
        // Keys 66 and presses itB; the wait below passes only once a printed line, trimmed, reads
        // exactly 油枪号: 2号油枪.
        keyIn("66");
        click(R.id.itB);
        waitFor(() -> Printer.getPrintedLines().stream().anyMatch(line -> line.trim().equals("油枪号: 2号油枪")));
    }

    /** The acquiring app answers through its provider, started by nothing. */
    @Override
    protected void answerTerminal() {
    }
}
