/*
 * Shared steps for card-terminal tests. They install packages and activities in the shadow package
 * manager, forward the app's started activity requests to the installed activity that answers
 * them, and drive sales, voids, pre-authorisations, completions and revokes through the UI. The
 * scenario methods run a fixed order against a CardLedger the answering app books into, asserting
 * each booking's type, amount in cents and voucher link. Subclasses override answerTerminal,
 * chooseTerminal and waitForRefunded where their terminal is reached or reports differently. By
 * default a started app answers, no terminal needs choosing, and the refund ends with its toast.
 */
package io.ixdenor.pos.cashier.app.union;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cardterminal.CardLedger;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.dialog.AuthFinishPayDialog;
import io.ixdenor.pos.cashier.dialog.PayActionDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.fragment.cash.CashFragment;
import io.ixdenor.pos.cashier.fragment.cash.PayResultFragment;
import io.ixdenor.pos.cashier.fragment.mine.MineFragment;
import io.ixdenor.pos.cashier.fragment.mine.SettingFragment;
import io.ixdenor.pos.cashier.fragment.mine.UnionSettingFragment;
import io.ixdenor.pos.cashier.fragment.trade.RefundFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeDetailFragment;
import io.ixdenor.pos.cashier.fragment.trade.TradeFragment;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Card sales, voids and pre-authorisations on a terminal whose acquiring app is a stand-in of stubs/: the app's
 * request goes to the installed app, which answers it. Each class tests one terminal kind in one
 * test, as the app keeps the terminal's handle (PosManage) in statics.
 */
public abstract class CardTerminalTestBase extends AppTestBase {

    /** Installs an app's package with one activity, answering the actions given (none: explicit intents only). */
    static void installActivity(Application app, String pkg, Class<? extends Activity> activity, String... actions) {
        // The package is registered first, then the activity as a component, then one filter per
        // action. Each filter carries CATEGORY_DEFAULT because implicit activity intents are
        // resolved with that category.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(pkg, activity.getName());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        for (String action : actions) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    /** Installs a package with nothing in it. */
    static void installPackage(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Hands the request the app started to the installed app that takes it, as the system does,
     * and, when the app asked for a result, gives the answer back to the app.
     */
    protected void answerStartedApp() {
        // The activity's shadow records every activity start the app made, in order.
        ShadowActivity shadow = shadowOf(activity);
        // Loops until a request resolves to another package's activity whose class can be loaded.
        // Requests that resolve to the app itself or to nothing, and classes not on the test
        // classpath, are dropped, and the next request is awaited.
        while (true) {
            waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
            // Every start is listed here, a plain start with request code -1.
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            // resolveActivity matches either an explicit component or the filters installed above.
            ResolveInfo app = activity.getPackageManager().resolveActivity(started.intent, 0);
            if (app == null || app.activityInfo == null || app.activityInfo.packageName.equals(activity.getPackageName())) {
                continue;
            }
            Class<? extends Activity> type;
            try {
                type = Class.forName(app.activityInfo.name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                continue;
            }
            // The answering activity gets a copy of the intent, and its result is read right after
            // setup, so it must set that result while starting.
            Activity answering = Robolectric.buildActivity(type, new Intent(started.intent)).setup().get();
            // A negative request code marks a plain start, which gets no result back.
            if (started.requestCode >= 0) {
                shadow.receiveResult(started.intent, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
            }
            // Runs what the app posts on receiving the result before the caller checks anything.
            idle();
            return;
        }
    }

    /** Types 20 on the cash desk's keypad and chooses the card payment; the terminal is asked next. */
    protected void startCardSale() {
        startCardPay(R.id.itB);
    }

    /** Types 20 on the cash desk's keypad and chooses the deposit by card, a pre-authorisation; the terminal is asked next. */
    protected void startCardPreAuth() {
        startCardPay(R.id.itA);
    }

    /**
     * kind is the cash desk's pay button; for both callers, itB in the pay dialog is the card
     * choice.
     */
    private void startCardPay(int kind) {
        click(R.id.rbCash);
        keyIn("20");
        // Lets the click guard accept the pay tap that follows the keypad straight away.
        pastClickInterval();
        click(kind);
        DialogFragment pay = whenShown(PayActionDialog.class.getName());
        pay.getView().findViewById(R.id.itB).performClick();
        idle();
    }

    /** The trade the cash desk has just paid, once the pay result is shown and the trade's detail has come. */
    protected TradeData paidTrade() {
        // Both conditions are needed: the result screen can show before the trade is stored under
        // CUR_TRADE.
        waitFor(() -> shown(PayResultFragment.class.getName()) != null && CashierPool.get(CashierPool.CUR_TRADE, null) != null);
        return CashierPool.get(CashierPool.CUR_TRADE, null);
    }

    /** Opens the trade's detail from today's checkout trades and asks for its whole refund; the terminal is asked next. */
    protected void startVoid(long tradeId) {
        openTradeDetail(tradeId);
        click(R.id.btnRefund);
        waitFor(() -> shown(RefundFragment.class.getName()) != null);
        // btnAllIn fills in the whole paid amount, so the refund voids the whole sale.
        click(R.id.btnAllIn);
        pastClickInterval();
        click(R.id.btnOk);
        waitFor(() -> shown(YesOrNoDialog.class.getName()) != null);
        DialogFragment confirm = shown(YesOrNoDialog.class.getName());
        confirm.getView().findViewById(R.id.btnOk).performClick();
        idle();
    }

    /** Closes the pay result and opens the trade's detail from today's checkout trades. */
    protected TradeDetailFragment openTradeDetail(long tradeId) {
        // The pay result covers the tab bar: the cashier closes it first (its 完成 may have been tapped
        // on the last result, within the click guard's second).
        pastClickInterval();
        click(R.id.btnOK);
        // The tab bar can only be reached once the pay result has gone.
        waitFor(() -> shown(PayResultFragment.class.getName()) == null);
        return openTrade(tradeId);
    }

    /** Opens the trade's detail from today's checkout trades, through the tab bar. */
    protected TradeDetailFragment openTrade(long tradeId) {
        ((ViewGroup) view(R.id.navigation)).getChildAt(1).performClick();
        idle();
        // The tab loads as it is shown; a list tab tapped during that load starts none.
        waitLoaded(TradeFragment.class.getName());
        TradeFragment trades = shown(TradeFragment.class.getName());
        // Back from a detail the list is the one it was opened from: the cashier taps another tab and back.
        if (((RadioButton) trades.getView().findViewById(R.id.rbCheckout)).isChecked()) {
            tab(TradeFragment.class.getName(), R.id.rbCard);
        }
        tab(TradeFragment.class.getName(), R.id.rbCheckout);
        // The detail query runs once its own progress dialog shows, which one still up keeps from showing.
        waitFor(() -> !progressShown() && tradeRow(trades, tradeId) != null);
        tradeRow(trades, tradeId).performClick();
        waitFor(() -> shown(TradeDetailFragment.class.getName()) != null);
        return shown(TradeDetailFragment.class.getName());
    }

    /** Opens Mine → settings → the union terminal's settings. */
    protected void openUnionSettings() {
        ((ViewGroup) view(R.id.navigation)).getChildAt(4).performClick();
        idle();
        waitFor(() -> shown(MineFragment.class.getName()) != null);
        click(R.id.itSetting);
        waitFor(() -> shown(SettingFragment.class.getName()) != null);
        click(R.id.ltaUnion);
        waitFor(() -> shown(UnionSettingFragment.class.getName()) != null);
    }

    /** Goes back to the cash desk from another tab. */
    protected void openCashDesk() {
        ((ViewGroup) view(R.id.navigation)).getChildAt(0).performClick();
        idle();
        waitFor(() -> shown(CashFragment.class.getName()) != null);
    }

    /**
     * On a terminal whose acquiring app books into the ledger and answers the started request: a
     * 20.00 card sale from the cash desk, its void from the trade detail, then a sale with no card at
     * the reader, which ends on that refusal and books nothing. Returns the sale's trade.
     */
    protected TradeData saleVoidAndNoCardSale(CardLedger ledger, String refusal) {
        // With a card at the reader the answering app accepts the sale.
        ledger.presentCard("6222020200112233445");
        login("manager", "888888");
        chooseTerminal();
        startCardSale();
        answerTerminal();
        TradeData trade = paidTrade();
        assertEquals("SUCCESS", trade.getPayStatus());
        List<CardLedger.Booking> booked = ledger.getBookings();
        assertEquals(1, booked.size());
        // 2000 is the 20 keyed in, counted in cents.
        assertEquals(2000, booked.get(0).amount);

        startVoid(trade.getTradeId());
        answerTerminal();
        waitForRefunded();
        booked = ledger.getBookings();
        assertEquals(2, booked.size());
        // The void points back at the sale: the second booking's oldVoucher equals the first
        // booking's voucher.
        assertEquals(booked.get(0).voucher, booked.get(1).oldVoucher);

        // Taking the card away makes the next sale end in the refusal message the subclass passes
        // in.
        ledger.presentCard(null);
        startCardSale();
        answerTerminal();
        waitFor(() -> ShadowToast.showedToast(refusal));
        // Still two bookings: the refused sale added none.
        assertEquals(2, ledger.getBookings().size());
        return trade;
    }

    /**
     * On a logged-in terminal that takes union pre-authorisations: a 20.00 deposit by card from the
     * cash desk, held on the card, then from the trade's detail its completion for 12.50, which the
     * terminal books against that authorisation and the shop records as a trade of its own, whose
     * detail is left open. Returns the pre-authorisation's trade id.
     */
    protected long preAuthAndCompletion(CardLedger ledger) {
        ledger.presentCard("6222020200112233445");
        // Counting first means bookings from earlier steps of the same test do not shift the
        // indices: the authorisation is at before and the completion at before + 1.
        int before = ledger.getBookings().size();
        openCashDesk();
        // The cash desk takes no card launch within 2 s of the last one; a person's next takes longer.
        pause(2000);
        startCardPreAuth();
        answerTerminal();
        waitFor(() -> ledger.getBookings().size() > before);
        CardLedger.Booking auth = ledger.getBookings().get(before);
        assertEquals("auth", auth.type);
        assertEquals(2000, auth.amount);
        // The shop's trade id comes back as the booking's order number.
        long tradeId = Long.parseLong(auth.orderNo);
        // The pay result shows the held trade once its detail has come.
        waitFor(() -> shown(PayResultFragment.class.getName()) != null && CashierPool.get(CashierPool.CUR_TRADE, null) != null
                && ((TradeData) CashierPool.get(CashierPool.CUR_TRADE, null)).getTradeId() == tradeId);
        // A held pre-authorisation reports OPERATE_SUCCESS, not the SUCCESS of a sale.
        assertEquals("OPERATE_SUCCESS", paidTrade().getPayStatus());

        TradeDetailFragment detail = openTradeDetail(tradeId);
        // Both the completion button and a finished detail load are needed before the tap.
        waitFor(() -> detail.getView().findViewById(R.id.btnAuthFinish).isShown() && loaded(TradeDetailFragment.class.getName()));
        click(R.id.btnAuthFinish);
        DialogFragment finish = whenShown(AuthFinishPayDialog.class.getName());
        ((EditText) finish.getView().findViewById(R.id.etAmount)).setText("12.50");
        // 12.50 is less than the 20.00 held; the completion must book 1250 cents, linked to the
        // authorisation's voucher.
        finish.getView().findViewById(R.id.btnConfirm).performClick();
        idle();
        answerTerminal();
        waitFor(() -> ledger.getBookings().size() > before + 1);
        CardLedger.Booking completion = ledger.getBookings().get(before + 1);
        assertEquals("completion", completion.type);
        assertEquals(1250, completion.amount);
        assertEquals(auth.voucher, completion.oldVoucher);

        // The pay result shows the completion's own trade once the shop has recorded it.
        waitFor(() -> loaded(PayResultFragment.class.getName())
                && ((TradeData) CashierPool.get(CashierPool.CUR_TRADE, null)).getTradeId() != tradeId);
        // The completion has a trade id of its own, read from CUR_TRADE once it differs from the
        // authorisation's.
        TradeDetailFragment completed = openTradeDetail(((TradeData) CashierPool.get(CashierPool.CUR_TRADE, null)).getTradeId());
        waitFor(() -> "¥12.50".equals(((TextView) completed.getView().findViewById(R.id.tvPaidAmount)).getText().toString())
                && String.valueOf(tradeId).equals(((TextView) completed.getView().findViewById(R.id.tvOldOrderNumber)).getText().toString()));
        return tradeId;
    }

    /**
     * From the completion's detail left open: its revoke, which the terminal books and the shop takes
     * as its void; the pre-authorisation is held again, and its revoke from its detail is booked too.
     */
    protected void completionRevokeAndPreAuthRevoke(CardLedger ledger, long authId) {
        // Counting first keeps the two revokes at before and before + 1 whatever was booked
        // earlier.
        int before = ledger.getBookings().size();
        revoke(R.id.btnAuthFinishRevoke);
        assertEquals("completionVoid", ledger.getBookings().get(before).type);
        assertEquals(1250, ledger.getBookings().get(before).amount);
        // The completion's detail is still shown, so the authorisation's detail is reopened
        // through the tab bar.
        openTrade(authId);
        revoke(R.id.btnAuthRevoke);
        assertEquals("authVoid", ledger.getBookings().get(before + 1).type);
        assertEquals(2000, ledger.getBookings().get(before + 1).amount);
    }

    /** Taps the detail's revoke once it shows, confirms it and waits for the shop to take the terminal's revoke. */
    private void revoke(int button) {
        // The button is tapped only once the detail has loaded and shows it.
        waitFor(() -> loaded(TradeDetailFragment.class.getName()) && view(button).isShown());
        // expectToast wraps these steps, so the success toast has to come from them.
        expectToast("退款成功", () -> {
            click(button);
            DialogFragment confirm = whenShown(YesOrNoDialog.class.getName());
            // The last revoke's confirmation may have been tapped within the click guard's second.
            pastClickInterval();
            confirm.getView().findViewById(R.id.btnOk).performClick();
            idle();
            answerTerminal();
        });
    }

    /** Answers the terminal's request: here, the acquiring app the app started. */
    protected void answerTerminal() {
        // By default the terminal is the acquiring app the cash desk started, answered as the
        // system would.
        answerStartedApp();
    }

    /** Makes the terminal the app's union terminal once logged in: here it is found by itself. */
    protected void chooseTerminal() {
    }

    /** Waits for the refund's end as the cashier sees it. */
    protected void waitForRefunded() {
        // By default the end of a refund is the success toast.
        waitFor(() -> ShadowToast.showedToast("退款成功"));
    }
}
