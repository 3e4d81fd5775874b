/*
 * Drives MainActivity, which AppTestBase sets up, through its background jobs, tab bar, login gate
 * and token handling. The tests read and rewrite the shared statics in CashierPool directly. They
 * also use MXThreadManager's named scheduled tasks, so a test cancels the task it waits for before
 * it triggers it. The private tab helper clicks one child of the navigation view and idles the
 * looper, so the new fragment has committed before the next lookup.
 */
package io.ixdenor.pos.cashier.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.drasatro.frame.excetion.MXExceptionHandler;
import com.drasatro.frame.excetion.MXExceptionListener;
import com.drasatro.frame.thread.MXThreadManager;

import io.ixdenor.pos.cashier.AppTestBase;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.fragment.login.LoginFragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** MainActivity's own jobs: its background threads, the tab bar, the gates and the token's life. */
public class MainActivityJobsTest extends AppTestBase {

    /**
     * Fragment class names passed to shown() and loaded(), which look fragments up by class name.
     */
    private static final String MAIN = "io.ixdenor.pos.cashier.fragment.MainFragment";
    private static final String TRADES = "io.ixdenor.pos.cashier.fragment.trade.TradeFragment";

    /**
     * The woven @MXRunOnSchedule and @MXRunOnCache methods return at once and run their bodies on
     * the schedule and cached pools: the history cleanup removes on a schedule thread, and the
     * missing native log library fails on a cached thread, not in the caller.
     */
    @Test
    public void scheduledAndCachedMethodsRunOnTheirPools() throws Exception {
        // A one-element array, so the listener, which runs on another thread, can hand back the
        // name of the thread that failed while waitFor polls it.
        String[] failedOn = new String[1];
        MXExceptionHandler.getInstance().setExceptionListener(new MXExceptionListener() {
            @Override
            public boolean interceptException(Thread thread, Throwable ex) {
                if (ex instanceof UnsatisfiedLinkError) {
                    failedOn[0] = thread.getName();
                }
                return true;
            }

            @Override
            public void doWithException(Map<String, String> map) {
            }
        });
        activity.initXlog();
        waitFor(() -> failedOn[0] != null);
        // The thread name is the assertion message, so a failure shows which thread did run the
        // library load.
        assertTrue(failedOn[0], failedOn[0].startsWith("cached-thread-"));

        // clearHistoryId drops ids stamped more than 4 minutes after now (so, in practice, none).
        String[] removedOn = new String[1];
        long now = System.currentTimeMillis();
        // This subclass records which thread calls remove, because the map's final contents alone
        // would not show which pool ran the cleanup.
        CashierPool.broadcastHistoryID = new ConcurrentHashMap<Long, Long>() {
            @Override
            public Long remove(Object key) {
                Long removed = super.remove(key);
                removedOn[0] = Thread.currentThread().getName();
                return removed;
            }
        };
        // Key 1 is stamped now and must survive, while key 2 is 600000 ms (ten minutes) ahead and
        // must go; after the run only key 1 is left, so the size is 1.
        CashierPool.broadcastHistoryID.put(1L, now);
        CashierPool.broadcastHistoryID.put(2L, now + 600000);
        // Cancelled first so that the hasScheduledTask check below proves this call scheduled the
        // task, and not an earlier test.
        MXThreadManager.cancelScheduledTask("clear_history_id");
        activity.clearHistoryId();
        assertTrue(MXThreadManager.hasScheduledTask("clear_history_id"));
        waitFor(() -> removedOn[0] != null);
        assertTrue(removedOn[0], removedOn[0].startsWith("schedule-thread-"));
        assertTrue(CashierPool.broadcastHistoryID.containsKey(1L));
        assertEquals(1, CashierPool.broadcastHistoryID.size());
    }

    /** The first login opens the local database and starts re-sending unreported card results. */
    @Test
    public void firstLoginStartsTheCardResultResend() {
        // Cancelled before the login so the wait below can only pass on a task this login
        // scheduled.
        MXThreadManager.cancelScheduledTask("isCallBack");
        login("cashier", "111111");
        waitFor(() -> MXThreadManager.hasScheduledTask("isCallBack"));
        // Cancelled again so the resend task does not keep running into later tests.
        MXThreadManager.cancelScheduledTask("isCallBack");
    }

    @Test
    public void tabBarSwitchesTheScreens() {
        login("cashier", "111111");
        whenShown("io.ixdenor.pos.cashier.fragment.cash.CashFragment");
        // The indices count the navigation view's children: 0 is cash, 1 is trades and 4 is mine,
        // as the fragments awaited here show.
        tab(1);
        whenShown("io.ixdenor.pos.cashier.fragment.trade.TradeFragment");
        tab(4);
        whenShown("io.ixdenor.pos.cashier.fragment.mine.MineFragment");
        // Switching tabs takes the previous tab's fragment off screen rather than stacking the new
        // one over it.
        assertNull(shown("io.ixdenor.pos.cashier.fragment.trade.TradeFragment"));
        tab(0);
        whenShown("io.ixdenor.pos.cashier.fragment.cash.CashFragment");
    }

    /** A launch naming a tab needs a login; once logged in, the launch brings that tab up. */
    @Test
    public void launchToATabNeedsALogin() {
        Intent toMine = new Intent(activity, MainActivity.class).putExtra("fragment", "mine");
        // The activity built with the tab extra replaces the base one, so the view and shown
        // helpers now read this instance.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, toMine).setup();
        activity = app.get();
        idle();
        // With no login yet, the tab request is refused with this toast and the login screen
        // stays.
        assertEquals("请先登录帐号！", latestToast());
        assertNotNull(shown(LoginFragment.class.getName()));

        login("cashier", "111111");
        // Pausing and stopping before newIntent and then restarting follows the lifecycle of a
        // relaunch, so the activity reads the extra with a login now in place.
        app.pause().stop();
        app.newIntent(toMine);
        app.restart().start().resume();
        waitFor(() -> shown("io.ixdenor.pos.cashier.fragment.mine.MineFragment") != null);
    }

    /**
     * An unknown access token is refreshed with the refresh token and the call is sent again; when
     * the refresh token is gone too, the app asks for a new login and the refused call ends the
     * trades tab's load, which loads again after the login, and a refresh works again.
     */
    @Test
    public void expiredTokenIsRefreshedAndAGoneLoginAsksAgain() {
        login("cashier", "111111");
        // Kept so the refresh can be detected by the refresh token changing.
        String refresh = CashierPool.loginResult.getRefreshToken();
        CashierPool.loginResult.setAccessToken("stale");
        tab(4);
        // A changed refresh token shows the refresh call ran; the stale access token must have
        // been replaced as well.
        waitFor(() -> !refresh.equals(CashierPool.loginResult.getRefreshToken()));
        assertNotEquals("stale", CashierPool.loginResult.getAccessToken());
        assertNotNull(shown(MAIN));

        CashierPool.loginResult.setAccessToken("stale");
        // With both tokens unusable the refresh is refused, which must send the app back to login
        // with the expired toast.
        CashierPool.loginResult.setRefreshToken("gone");
        tab(1);
        waitFor(() -> shown(LoginFragment.class.getName()) != null);
        assertEquals("登录信息过期，请重新登录", latestToast());

        // Logged in again, an expired token is refreshed again: the refused refresh ended too.
        pastClickInterval();
        login("cashier", "111111");
        // The trades list must fill with rows after the new login, which shows the refused call
        // ended its load instead of leaving it stuck.
        waitFor(() -> loaded(TRADES) && find(shown(TRADES).getView(), RecyclerView.class).getAdapter().getItemCount() > 0);
        String again = CashierPool.loginResult.getRefreshToken();
        CashierPool.loginResult.setAccessToken("stale");
        tab(4);
        waitFor(() -> !again.equals(CashierPool.loginResult.getRefreshToken()));
    }

    /**
     * Clicks the navigation child at index and idles so the switched fragment is committed.
     */
    private void tab(int index) {
        ((ViewGroup) view(R.id.navigation)).getChildAt(index).performClick();
        idle();
    }
}
