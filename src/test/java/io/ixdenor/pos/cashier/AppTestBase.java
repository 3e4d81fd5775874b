package io.ixdenor.pos.cashier;

import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import io.ixdenor.pos.cashier.app.IxdenorConfig;
import io.ixdenor.pos.cashier.app.MainActivity;
import io.ixdenor.pos.cashier.websocket.SocketAction;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * The app started from MainActivity against the shop server's stand-in, with the helpers that a
 * person's steps need: typing, clicking, and waiting for the server's answer to reach a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ShopServer server;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        server = ShopServer.start();
        IxdenorConfig.HTTP = server.httpUrl();
        IxdenorConfig.URL = server.socketUrl();
        // The application has started already and built its socket request from the placeholder
        // address; this points the socket at the server, as a licence naming it would have.
        SocketAction.getInstance().initClient();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopServer() throws Exception {
        // As a logout does: the next test of the class logs in to a new server.
        SocketAction.getInstance().disConnect(true);
        server.close();
    }

    /** Logs in with an account of the server's data, as the login screen does, and waits for the main screen. */
    protected void login(String account, String password) {
        click(R.id.rbInputLogin);
        type(R.id.edtAccount, account);
        type(R.id.edtPassword, password);
        type(R.id.edtMerchantId, "100001");
        click(R.id.btnLogin);
        waitFor(() -> shown("io.ixdenor.pos.cashier.fragment.MainFragment") != null);
    }

    /** The shown fragment of that class, or null. */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F shown(String className) {
        return (F) find(activity.getFragmentManager(), className);
    }

    private static Fragment find(android.app.FragmentManager manager, String className) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.getClass().getName().equals(className) && fragment.isVisible()) {
                return fragment;
            }
            Fragment child = find(fragment.getChildFragmentManager(), className);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The shown view of that id: screens left hidden behind the shown one may hold the same ids. */
    protected View view(int id) {
        View view = shownView(activity.getWindow().getDecorView(), id);
        if (view == null) {
            view = activity.findViewById(id);
        }
        assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null);
        return view;
    }

    private static View shownView(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownView(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
        idle();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds: the server answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
    }
}
