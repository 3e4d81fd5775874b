/*
 * Base for app-level tests. Each test starts a local shop server, points the app's HTTP and socket
 * addresses at it, launches MainActivity under Robolectric, and on teardown disconnects the socket
 * and closes the server. Steps are driven by view id through type, click and keyIn, each of which
 * idles the main looper afterwards. Server answers arrive on other threads, so they are awaited
 * with waitFor, which polls a condition while idling the looper. The other helpers find visible
 * fragments and views by walking hierarchies, judge from refresh spinners and progress dialogs
 * whether a screen's load has finished, and lay out lists so their rows can be inspected.
 */
package io.ixdenor.pos.cashier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.media.SoundPool;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import io.ixdenor.pos.cashier.app.IxdenorConfig;
import io.ixdenor.pos.cashier.app.MainActivity;
import io.ixdenor.pos.cashier.app.speech.LocalSpeechAction;
import io.ixdenor.pos.cashier.data.TradeData;
import io.ixdenor.pos.cashier.dialog.ProgressDialog;
import io.ixdenor.pos.cashier.view.MXRefreshLayout;
import io.ixdenor.pos.cashier.websocket.SocketAction;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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

    /**
     * A fresh server for each test, started in startApp and closed in stopServer.
     */
    protected ShopServer server;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        server = ShopServer.start();
        // Both addresses must be set before initClient and before the activity is built, because
        // both read them.
        IxdenorConfig.HTTP = server.httpUrl();
        IxdenorConfig.URL = server.socketUrl();
        // The application has started already and built its socket request from the placeholder
        // address; this points the socket at the server, as a licence naming it would have.
        SocketAction.getInstance().initClient();
        // setup takes the activity through create, start and resume; idling then runs whatever
        // those steps posted to the main looper.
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
        // Every login through this helper uses the merchant id "100001".
        type(R.id.edtMerchantId, "100001");
        click(R.id.btnLogin);
        // The login answer comes back off the main thread, so the main screen is waited for rather
        // than checked at once.
        waitFor(() -> shown("io.ixdenor.pos.cashier.fragment.MainFragment") != null);
    }

    /** The shown fragment of that class, or null. */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F shown(String className) {
        // The cast is unchecked: the fragment is matched by class name, so the caller's F must be
        // that class or a supertype of it, or the cast fails where the result is used.
        return (F) find(activity.getFragmentManager(), className);
    }

    /** Waits until the screen or dialog of that class is shown (taps are handled off the main thread), and returns it. */
    protected <F extends Fragment> F whenShown(String className) {
        waitFor(() -> shown(className) != null);
        return shown(className);
    }

    /**
     * Depth-first search: a fragment matches only on its exact class name, so subclasses don't
     * count, and only while visible. The children of every fragment are searched, matched or not,
     * so a nested screen is found inside a parent of another class.
     */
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
        // Falls back to findViewById, so a view held only by a hidden screen is still returned;
        // the assertion fails only when no view has the id at all.
        if (view == null) {
            view = activity.findViewById(id);
        }
        // The resource entry name puts the missing id's name in the failure message.
        assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null);
        return view;
    }

    private static View shownView(View root, int id) {
        // A hidden root cuts off its whole subtree, so views in screens left behind never match.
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
        // Idling runs what the click posted to the main looper; work the click hands to other
        // threads still needs waitFor.
        view(id).performClick();
        idle();
    }

    /**
     * Whether the screen of that class is in sight (not left behind another) and no list shown on
     * it (its own, or that of a screen inside it) is refreshing, as the spinner going away shows:
     * the screen's own load has answered; nor does a progress dialog cover it. A screen starts that load on the main thread as it is shown, so the refresh is
     * running from the moment the screen is.
     */
    protected boolean loaded(String screen) {
        Fragment f = shown(screen);
        // A null view means the fragment has no layout yet, so the screen counts as not loaded.
        return f != null && f.getView() != null && f.getView().isShown() && !refreshing(f.getView()) && !progressShown();
    }

    /** Whether a progress dialog (查询中, 保存中...) covers the screen: a person waits for it to close before a tap. */
    protected boolean progressShown() {
        // Dialogs are looked up by a tag equal to their class name, so only a ProgressDialog added
        // with that tag counts.
        Fragment progress = activity.getFragmentManager().findFragmentByTag(ProgressDialog.class.getName());
        return progress != null && progress.isAdded();
    }

    /** As {@link #loaded}, for a screen that shows its list through a screen inside it, once that list is there. */
    protected boolean listLoaded(String screen) {
        // find does not check visibility, so any MXRefreshLayout anywhere in the screen's view
        // tree satisfies the second condition.
        return loaded(screen) && find(shown(screen).getView(), MXRefreshLayout.class) != null;
    }

    private static boolean refreshing(View v) {
        // A hidden layout's refresh is ignored, so a screen left behind cannot hold the wait open.
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof MXRefreshLayout && ((MXRefreshLayout) v).isRefreshing()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (refreshing(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void waitLoaded(String screen) {
        waitFor(() -> loaded(screen));
    }

    /**
     * Taps a tab of the screen's list once the list's running load has answered (a tab tapped during
     * a refresh starts none), and waits until the tab's own load has answered. The tab's checked
     * change starts the refresh at once, on the main thread.
     */
    protected void tab(String screen, int id) {
        waitLoaded(screen);
        shown(screen).getView().findViewById(id).performClick();
        // Without this check the wait below could pass at once on the state left from before the
        // tap.
        assertTrue("the tab started no refresh", !loaded(screen));
        waitLoaded(screen);
    }

    /** The row at that position, laid out by its list as it is drawn (a binding fault throws here). */
    protected static View laidOutRow(RecyclerView rv, int position) {
        // A list whose data changed has to lay out again before it can say which row is where.
        rv.forceLayout();
        // The list gets a fixed exact 1080 by 1920 px area, so a row outside that area has no
        // holder and fails the assertion below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    /** The row of a trade (not of its refunds) in the screen's list, laid out as on a 1080 px wide screen, or null. */
    protected static View tradeRow(Fragment screen, long tradeId) {
        return tradeRow(screen, tradeId, 1);
    }

    /** The row of a trade (type 1) or of its refund (type 2) in the screen's list, laid out as on a 1080 px wide screen, or null. */
    protected static View tradeRow(Fragment screen, long tradeId, int type) {
        // The first RecyclerView in the screen's tree; if the screen has none, the measure call
        // below throws.
        RecyclerView list = find(screen.getView(), RecyclerView.class);
        // AT_MOST 5000 lets the list grow up to 5000 px tall, so more rows are laid out than fit
        // on a screen; a trade past that height still returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are recognised through the TradeData set as the row view's tag, matched on both
            // trade id and type.
            Object tag = list.getChildAt(i).getTag();
            if (tag instanceof TradeData && ((TradeData) tag).getTradeId() == tradeId && ((TradeData) tag).getType() == type) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Posts a request as another device does and returns the answer, which must be a success. */
    protected String post(String path, String body) throws Exception {
        // The try-with-resources closes the response; each call builds its own OkHttpClient.
        try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(server.httpUrl() + "/" + path)
                .post(RequestBody.create(body, MediaType.parse("application/json"))).build()).execute()) {
            String text = answer.body().string();
            // Success is detected as "status":1 anywhere in the JSON text, and a failure message
            // carries the whole answer.
            assertTrue(text, text.contains("\"status\":1"));
            return text;
        }
    }

    /** Sends one call as the shop's other device does, with its own login, and waits for its answer. */
    protected void postFromOtherDevice(String path, String fields) throws Exception {
        // Logs in as the manager with its own sn, so the server sees a second device, and takes
        // the accessToken from the answer's data object.
        String token = JSON.parseObject(post("login", "{\"username\":\"manager\",\"password\":\"888888\",\"shopId\":\"101\","
                + "\"sn\":\"OTHER-DEVICE\"}")).getJSONObject("data").getString("accessToken");
        // fields is spliced in as raw JSON: it must be comma-separated "key":value pairs with no
        // leading comma.
        post(path, "{\"accessToken\":\"" + token + "\",\"sn\":\"OTHER-DEVICE\"," + fields + "}");
    }

    /** The first view of that type in the tree, or null. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View root, Class<V> type) {
        // The root itself can match. The search is depth-first and includes hidden views.
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Bound clicks on one view within a second of the last one count once (measured by the wall
     * clock), so a second tap on the same view waits past that second.
     */
    protected static void pastClickInterval() {
        try {
            // 1100 ms leaves 100 ms beyond the one-second window.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Takes the step and waits for the toast it should end with: bound clicks run off the main
     * thread, and their toasts reach the screen through its messages.
     */
    protected void expectToast(String expected, Runnable step) {
        // Clears earlier toasts, so an identical toast from a previous step cannot satisfy the
        // wait.
        ShadowToast.reset();
        step.run();
        waitFor(() -> expected.equals(latestToast()));
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Presses the keypad keys, with the cursor at the end of the amount as a tap on it puts it. */
    protected void keyIn(String keys) {
        EditText amount = (EditText) view(R.id.edtAmount);
        amount.requestFocus();
        amount.setSelection(amount.length());
        // Keys index this array by c - '0', so '3' presses btn3; any other character except '.'
        // falls outside it.
        int[] digits = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        for (char c : keys.toCharArray()) {
            // The keypad takes a key at most every 10 ms, as fingers do.
            pause(15);
            click(c == '.' ? R.id.btnPoint : digits[c - '0']);
        }
    }

    /** Leaves the keypad's repeat guard time between keys, as a person does. */
    protected static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Whether the speech's sound pool has played that recorded clip. The pool plays on the speech's own
     * thread; a look that meets it adding a clip is retried by waitFor.
     */
    protected static boolean played(int rawId) {
        try {
            // soundPool is a private field, read by reflection from the LocalSpeechAction
            // singleton.
            java.lang.reflect.Field field = LocalSpeechAction.class.getDeclaredField("soundPool");
            field.setAccessible(true);
            SoundPool pool = (SoundPool) field.get(LocalSpeechAction.getInstance());
            return pool != null && shadowOf(pool).wasResourcePlayed(rawId);
        } catch (java.util.ConcurrentModificationException e) {
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds: the server answers on other threads. The
     * 30 s are only a ceiling for a loaded machine; the wait ends as soon as the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline runs on the wall clock. The 20 ms sleep below gives other threads time to
        // deliver answers between looks.
        long end = System.currentTimeMillis() + 30_000;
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
        // The latest toast is put in the failure message because it shows what the app last
        // reported.
        throw new AssertionError("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
    }
}
