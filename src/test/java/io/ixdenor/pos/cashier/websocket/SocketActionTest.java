/*
 * Each test logs the cashier app in and waits until SocketAction reports its own socket login. A
 * test server (`server`) then pushes messages to it, or is taken down and brought back. The tests
 * check the effects in the static CashierPool fields, in the clips played and in the fragments and
 * dialogs shown. They read SocketAction's private fields `webSocket`, `socketLoginStatus` and
 * `heartbeatSocketData` by reflection, so renaming those fields, or `getTryCount`, makes every
 * test fail with an AssertionError. Because SocketAction is a singleton and CashierPool is static,
 * both outlive a test, which is why the rule resets them first.
 */
package io.ixdenor.pos.cashier.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasatro.frame.thread.MXThreadManager;

import info.brilezo.anframe.manager.MXActivityManagers;
import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.fragment.MainFragment;
import io.ixdenor.pos.cashier.fragment.login.LoginFragment;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.lang.reflect.Field;

import okhttp3.WebSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/** The websocket to the shop's server: its login, heartbeat and the pushes the server starts. */
public class SocketActionTest extends AppTestBase {

    /** Each test starts with the app's socket and login state of a fresh start. */
    @Rule
    public final ExternalResource freshStart = new ExternalResource() {
        @Override
        protected void before() {
            // getInstance() hands every test the same object, so a `true` left by an earlier test
            // could satisfy the connectStatus waits before the socket has really reconnected.
            SocketAction.getInstance().connectStatus = false;
            // Clearing the pool makes the size checks count only this test's pushes, as in
            // `broadcastHistoryID.size() == 1`. It also makes the null check on
            // cacheWaitAcceptOrderList in newOrderIsAnnouncedAndWaits meaningful.
            CashierPool.loginResult = null;
            CashierPool.broadcastHistoryID = null;
            CashierPool.orderHistoryID = null;
            CashierPool.cacheWaitAcceptOrderList = null;
        }
    };

    @Test
    public void socketLogsInAfterTheAppAndAnswersHeartbeats() throws Exception {
        loginAndWaitForSocket();
        // A try count of 0 means the server has answered the latest heartbeat, so the socket is
        // alive and not just logged in.
        waitFor(() -> heartbeatMisses() == 0);
        ((ViewGroup) view(R.id.navigation)).getChildAt(4).performClick();
        waitFor(() -> "网络正常".equals(((TextView) view(R.id.tvConnectStatus)).getText().toString()));
        // The device-time warning must not be the toast on show once the socket is up.
        assertFalse("当前设备时间误差比较大,请设置当前设备时间".equals(latestToast()));
    }

    /** 2000: a trade paid on another device is spoken once ("现金充值12.5元") and acknowledged to the server. */
    @Test
    public void paidTradeIsSpokenAndAcknowledged() throws Exception {
        loginAndWaitForSocket();
        // A second login, with another account and shop under the serial OTHER-DEVICE, gets its
        // own token. The recharge below therefore comes from a device other than the one under
        // test.
        String token = JSON.parseObject(post("login", "{\"username\":\"manager\",\"password\":\"888888\",\"shopId\":\"101\","
                + "\"sn\":\"OTHER-DEVICE\"}")).getJSONObject("data").getString("accessToken");
        post("memberCashRecharge", "{\"accessToken\":\"" + token + "\",\"memberId\":5002,\"amount\":\"12.50\",\"sn\":\"OTHER-DEVICE\"}");

        // Only the pay-type, kind and unit clips are checked; the clips for the digits of 12.5 are
        // not.
        waitFor(() -> played(R.raw.cash) && played(R.raw.recharge) && played(R.raw.yuan));
        // Exactly one id means the push was handled once and not duplicated.
        assertEquals(1, CashierPool.broadcastHistoryID.size());
        // Acknowledged: the server has nothing left for the polling fallback.
        CashierPool.broadcastHistoryID.clear();
        // The list was cleared just before, so any id in it after this poll could only come from
        // the server. An id there would mean the push was never acknowledged.
        HttpAction.getBroadcast();
        // The pause and idle() give the poll's answer time to arrive and be handled before the
        // check.
        Thread.sleep(500);
        idle();
        assertTrue(CashierPool.broadcastHistoryID.isEmpty());
    }

    /**
     * Payments polled while the socket is down come in one batch, and each is spoken on its own
     * (its pay type's clip plays): a cash recharge of 50 and a wallet consumption of 9.05.
     */
    @Test
    public void paymentsPolledTogetherAreEachSpoken() throws Exception {
        loginAndWaitForSocket();
        // With the server's socket side down, every reconnect fails, so the app stays on the HTTP
        // fallback for the rest of the test.
        server.setSocketDown(true);
        Field socket = SocketAction.class.getDeclaredField("webSocket");
        socket.setAccessible(true);
        ((WebSocket) socket.get(SocketAction.getInstance())).cancel();
        // The scheduled broadcast check shows the app has switched to polling.
        waitFor(() -> MXThreadManager.hasScheduledTask("check_broadcast"));

        // Both are booked (answered) on another device before the poll.
        postFromOtherDevice("memberCashRecharge", "\"memberId\":5002,\"amount\":\"50\",\"giftAmount\":\"0\"");
        // A negative amount on modifyMemberBalance books a wallet consumption of 9.05 for member
        // 5001, which needs the member's password.
        postFromOtherDevice("modifyMemberBalance", "\"memberId\":5001,\"amount\":\"-9.05\",\"giftAmount\":\"0\",\"password\":\"123456\"");
        // Polling directly, instead of waiting for the scheduled check, makes both payments arrive
        // in the same answer.
        HttpAction.getBroadcast();
        // Each payment plays its own pay type's clip: cash for the recharge and member_wallet for
        // the consumption. Hearing both shows the batch was not spoken as one.
        waitFor(() -> played(R.raw.cash) && played(R.raw.member_wallet));
    }

    /** 2001: a customer's order is announced, kept as waiting, and not accepted without the setting. */
    @Test
    public void newOrderIsAnnouncedAndWaits() throws Exception {
        loginAndWaitForSocket();
        server.pushNewOrder(9001);
        // The map's keys are Long, so the check needs 9001L; an int 9001 would box to Integer and
        // containsKey would stay false.
        waitFor(() -> CashierPool.cacheWaitAcceptOrderList != null && CashierPool.cacheWaitAcceptOrderList.containsKey(9001L));
        waitFor(() -> played(R.raw.new_order));
        // One id in orderHistoryID shows the order was recorded once.
        assertEquals(1, CashierPool.orderHistoryID.size());
    }

    /** 2004: the back office's notice is spoken and shown in a dialog that closes itself. */
    @Test
    public void noticeIsShown() throws Exception {
        loginAndWaitForSocket();
        server.pushNotice("今晚九点盘点");
        waitFor(() -> noticeShown("今晚九点盘点"));
    }

    private boolean noticeShown(String text) {
        // The dialog is found by the tag of its class name.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(ConfirmInfoDialog.class.getName());
        // getDialog() is null until the fragment has built its dialog, so the text is only read
        // once both exist.
        return dialog != null && dialog.getDialog() != null
                && text.equals(((TextView) dialog.getDialog().findViewById(R.id.tvInfo)).getText().toString());
    }

    /** 2002: the same account logs in on another device; this one is logged out and told why. */
    @Test
    public void loginElsewhereLogsThisDeviceOut() throws Exception {
        loginAndWaitForSocket();
        // The same cashier account logs in under another serial, which makes the server push a
        // 2002 to this device.
        post("login", "{\"username\":\"cashier\",\"password\":\"111111\",\"shopId\":\"100001\",\"sn\":\"OTHER-DEVICE\"}");
        waitFor(() -> shown(LoginFragment.class.getName()) != null);
        // The logout has cleared the login result, not only switched the screen.
        assertNull(CashierPool.loginResult);
        waitFor(() -> {
            DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(ConfirmInfoDialog.class.getName());
            // Only the start of the message is matched, so any text the app adds after it does not
            // matter.
            return dialog != null && dialog.getDialog() != null && ((TextView) dialog.getDialog().findViewById(R.id.tvInfo))
                    .getText().toString().startsWith("您的账号已经在其他设备登录");
        });
    }

    /**
     * Logging in again on this device after the login was lost (103) keeps the new login: no 2002;
     * the socket, kept open across the logins, hears the server's pushes to the new login.
     */
    @Test
    public void loggingInAgainOnThisDeviceStaysLoggedIn() throws Exception {
        loginAndWaitForSocket();
        // Sending 103 drops this device's login from inside the app, with no push from the server.
        MXActivityManagers.getCurrentManager().sendContextMessage(103);
        waitFor(() -> shown(LoginFragment.class.getName()) != null);
        Thread.sleep(1100); // the login button's 1 s click guard
        loginAndWaitForSocket();
        // The socket has logged in again after the login's answer: a 2002 sent at the login came before.
        waitFor(() -> heartbeatMisses() == 0);
        // This device is still on the main screen with a login, so no 2002 has logged it out.
        assertNotNull(shown(MainFragment.class.getName()));
        assertNotNull(CashierPool.loginResult);
        // The notice reaches the new login over the socket that stayed open across both logins.
        server.pushNotice("交班前请清点现金");
        waitFor(() -> noticeShown("交班前请清点现金"));
    }

    /**
     * The device's connection drops while the server's socket side is down: after three quick retries the socket reconnects every
     * 3 s and orders and payment broadcasts are polled over HTTP meanwhile; once it is back, the
     * socket reconnects and the polling stops.
     */
    @Test
    public void lostConnectionFallsBackToPollingUntilBack() throws Exception {
        loginAndWaitForSocket();
        server.setSocketDown(true);
        Field socket = SocketAction.class.getDeclaredField("webSocket");
        socket.setAccessible(true);
        ((WebSocket) socket.get(SocketAction.getInstance())).cancel();
        // The reconnect task is only scheduled after the quick retries have failed, because the
        // server's socket side is still down.
        waitFor(() -> MXThreadManager.hasScheduledTask("reconnect_task"));
        // Both HTTP polls run while the socket is down.
        assertTrue(MXThreadManager.hasScheduledTask("check_new_order"));
        assertTrue(MXThreadManager.hasScheduledTask("check_broadcast"));
        assertFalse(SocketAction.getInstance().connectStatus);

        server.setSocketDown(false);
        // The wait needs the socket connected and the reconnect task gone at the same moment.
        waitFor(() -> SocketAction.getInstance().connectStatus && !MXThreadManager.hasScheduledTask("reconnect_task"));
        // Reconnecting must also cancel both polling tasks, not just stop the retries.
        assertFalse(MXThreadManager.hasScheduledTask("check_new_order"));
        assertFalse(MXThreadManager.hasScheduledTask("check_broadcast"));
    }

    private void loginAndWaitForSocket() throws Exception {
        // The app login alone is not enough: pushes and heartbeats depend on the socket's own
        // login, which follows it.
        login("cashier", "111111");
        Field loggedIn = SocketAction.class.getDeclaredField("socketLoginStatus");
        loggedIn.setAccessible(true);
        waitFor(() -> {
            try {
                // The private flag is read again on each check of waitFor, so the wait ends as
                // soon as the socket has logged in.
                return loggedIn.getBoolean(SocketAction.getInstance());
            } catch (IllegalAccessException e) {
                // A reflection failure becomes a test failure here instead of a checked exception
                // in the condition.
                throw new AssertionError(e);
            }
        });
    }

    /** Heartbeats sent since the server last answered one. */
    private static int heartbeatMisses() {
        try {
            // The try count lives on the heartbeat object, not on SocketAction, so it takes two
            // reflective steps to reach it.
            Field field = SocketAction.class.getDeclaredField("heartbeatSocketData");
            field.setAccessible(true);
            Object heartbeat = field.get(SocketAction.getInstance());
            // getMethod finds only public methods, so a non-public getTryCount fails here. A
            // heartbeat field that is still null throws a NullPointerException from getClass,
            // which this catch does not turn into an AssertionError.
            return (int) heartbeat.getClass().getMethod("getTryCount").invoke(heartbeat);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
