/*
 * Runs the shared sale, void and no-card flow, then a pre-authorisation with its completion,
 * through the Newland acquiring app on an N910. The application class installs MainActivity under
 * NewLandController.NewLandPackage and registers the com.nld.cloudpos device service. It also
 * binds that service to a NewlandDevice, all before the real startup. Both flows write to
 * MainActivity's static ledger.
 */
package io.ixdenor.pos.cashier.app.union;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.newland.caishen.ui.activity.MainActivity;
import com.nld.cloudpos.aidl.NewlandDevice;

import cardterminal.CardLedger;

import io.ixdenor.pos.cashier.app.CashierApplication;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * Card sale and void on a Newland N910 with the Newland acquiring app (com.newland.caishen,
 * request 4000) and the terminal's device service: the app starts, books the sale on the card at
 * the acquiring app's reader and voids it from the trade detail; without a card nothing is booked.
 * A deposit by card is a pre-authorisation the trade detail completes for less.
 */
@Config(application = NewlandCardPayTest.NewlandN910.class)
public class NewlandCardPayTest extends CardTerminalTestBase {

    /** A Newland N910 with the acquiring app installed and its device service answering its action. */
    public static class NewlandN910 extends CashierApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setModel("N910");
            ShadowBuild.setManufacturer("newland");
            installActivity(this, NewLandController.NewLandPackage, MainActivity.class);
            MainActivity.ledger = new CardLedger();
            ComponentName service = new ComponentName("com.nld.cloudpos.service", "com.nld.cloudpos.service.DeviceService");
            // Registering the service and an intent filter for it lets the
            // nld_cloudpos_device_service action resolve to this component.
            shadowOf(getPackageManager()).addServiceIfNotPresent(service);
            shadowOf(getPackageManager()).addIntentFilterForService(service, new IntentFilter("nld_cloudpos_device_service"));
            // A bindService call with this action and component gets the NewlandDevice as its
            // binder.
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("nld_cloudpos_device_service").setComponent(service), service, new NewlandDevice());
            super.onCreate();
        }
    }

    @Test
    public void saleIsBookedOnTheCardAndVoidedFromTheTradeDetailAndNoCardIsRefusedAndAPreAuthIsCompleted() {
        saleVoidAndNoCardSale(MainActivity.ledger, "未检测到银行卡");
        // Runs after the sale and void, so it shares the ledger they have already written to.
        preAuthAndCompletion(MainActivity.ledger);
    }
}
