/*
 * Tests the 乐刷收银通 union terminal on a Landi A8, where PosPayProvider answers as the acquiring app
 * under its content-provider authority. The first test walks the setup in order: sign-in refused,
 * activation with the issued code, then a sign-in that succeeds and is counted. The second runs
 * the shared card flows against the provider's ledger. In it, chooseTerminal selects 乐刷收银通 and
 * answerTerminal releases each payment the provider holds open. The static provider field is
 * replaced on every application start, so its activation state and ledger never outlive a test.
 */
package io.ixdenor.pos.cashier.app.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.EditText;

import com.ixdevo.android.pospay.provider.PosPayProvider;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierApplication;
import io.ixdenor.pos.cashier.dialog.InputContentDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * Mine → union terminal setup with the union acquiring app (乐刷收银通): signing in is refused
 * until the terminal is activated with the code its acquirer issued; activation with that code
 * and the sign-in that follows are answered by the app's provider. With the terminal chosen there,
 * card sales, voids, pre-authorisations and completions are booked by the provider.
 */
@Config(application = UnionTerminalSetupTest.LandiA8.class)
public class UnionTerminalSetupTest extends CardTerminalTestBase {

    static PosPayProvider provider;

    /** A Landi A8 with the union acquiring app installed. */
    public static class LandiA8 extends CashierApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setModel("APOS A8");
            ShadowBuild.setManufacturer("VELLEREL");
            installPackage(this, "com.ixdevo.android.pospay");
            provider = Robolectric.setupContentProvider(PosPayProvider.class, PosPayProvider.AUTHORITY);
            // The only code activation should accept; the test later types the same 81234567.
            provider.setIssuedCode("81234567");
            super.onCreate();
        }
    }

    @Test
    public void signInNeedsTheActivationWithTheIssuedCode() {
        login("manager", "888888");
        openUnionSettings();
        click(R.id.rbLS);

        click(R.id.ltaSign);
        // Before activation the sign-in is refused with code 1002 in the toast.
        waitFor(() -> ShadowToast.showedToast("终端未激活(1002)"));

        click(R.id.ltaActivate);
        waitFor(() -> shown(InputContentDialog.class.getName()) != null);
        DialogFragment input = shown(InputContentDialog.class.getName());
        ((EditText) input.getView().findViewById(R.id.edtContent)).setText("81234567");
        // OK submits the typed code to the provider's activation.
        input.getView().findViewById(R.id.btnOk).performClick();
        waitFor(() -> ShadowToast.showedToast("激活成功"));
        assertTrue(provider.isActivated());

        // The second tap on ltaSign comes soon after the first; passing the click interval keeps
        // it from being ignored.
        pastClickInterval();
        click(R.id.ltaSign);
        waitFor(() -> ShadowToast.showedToast("签到成功"));
        // Only one sign-in is counted; the refused attempt before activation is not.
        assertEquals(1, provider.getSignIns());
    }

    @Test
    public void saleIsBookedAndVoidedAndNoCardIsRefusedAndAPreAuthIsCompleted() {
        // This app's no-card toast carries a code, 未检测到银行卡(1003:), where the other apps show the
        // plain text.
        saleVoidAndNoCardSale(provider.ledger, "未检测到银行卡(1003:)");
        preAuthAndCompletion(provider.ledger);
    }

    /** Mine → union settings → 乐刷收银通, then back to the cash desk. */
    @Override
    protected void chooseTerminal() {
        openUnionSettings();
        click(R.id.rbLS);
        openCashDesk();
    }

    /**
     * The customer goes through the acquiring app's screen, once the cash desk's 启动乐刷刷卡程序中
     * progress has closed (at its 15 s timeout: the app's result report, shown under a progress of
     * its own, is dropped while that one is still up).
     */
    @Override
    protected void answerTerminal() {
        waitFor(() -> provider.isWaiting() && !progressShown());
        // finishWaiting releases the held request, and idle() then delivers its result to the cash
        // desk.
        provider.finishWaiting();
        idle();
    }
}
