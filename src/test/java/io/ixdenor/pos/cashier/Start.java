/*
 * Launches the app the way its manifest declares instead of naming an activity. It starts a local
 * shop server, points the HTTP and socket addresses at it, and rebuilds the socket client. It then
 * resolves the launcher activity from the package manager's launch intent and builds that activity
 * with the intent. Finally it walks the visible view tree and prints one line for each view with
 * an id or text, giving a text snapshot of the first screen. Try-with-resources closes the server
 * even when a step fails.
 */
package io.ixdenor.pos.cashier;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import io.ixdenor.pos.cashier.app.IxdenorConfig;
import io.ixdenor.pos.cashier.websocket.SocketAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import shopserver.ShopServer;

/**
 * Starts the app as its host does: the shop server's stand-in on loopback, then (Robolectric)
 * the application from the manifest, then the launcher activity of the manifest, and prints
 * what the first screen holds.
 *
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        try (ShopServer server = ShopServer.start()) {
            // The server's addresses, where a licence would name the shop's server.
            IxdenorConfig.HTTP = server.httpUrl();
            IxdenorConfig.URL = server.socketUrl();
            // The app builds its socket request at start, from the address it had then.
            SocketAction.getInstance().initClient();

            Application application = RuntimeEnvironment.getApplication();
            // This returns null when the manifest declares no launcher activity, and the next line
            // would then throw.
            Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            // asSubclass throws a ClassCastException if the named class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // The activity is built with the launch intent itself, so it receives the same action
            // and categories as a launch from the home screen.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            ShadowLooper.idleMainLooper();

            StringBuilder screen = new StringBuilder();
            screen.append("== ").append(launcher.getSimpleName()).append(" (shop server ").append(server.httpUrl()).append(")\n");
            describe(activity.getWindow().getDecorView(), screen);
            System.out.println(screen);
        }
    }

    /** One line for each shown view that has an id or text: its class, id, and text or hint. */
    private static void describe(View view, StringBuilder out) {
        // A hidden view cuts off its whole subtree, so screens behind the shown one print nothing.
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        String text = "";
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().toString();
            // The hint appears in parentheses, and only when the text is empty.
            if (text.isEmpty() && textView.getHint() != null) {
                text = "(" + textView.getHint() + ")";
            }
            // CompoundButton is tested first. A checked box reading Save prints "[x] Save", and an
            // empty EditText with hint Account prints "[(Account)]".
            if (view instanceof CompoundButton) {
                text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
            } else if (view instanceof EditText) {
                text = "[" + text + "]";
            }
        }
        if (id != null || !text.isEmpty()) {
            // A line reads like "Button #btnLogin  Login", with two spaces before the text.
            out.append(view.getClass().getSimpleName()).append(id == null ? "" : " #" + id)
                    .append(text.isEmpty() ? "" : "  " + text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    private static String idName(View view) {
        // Only ids whose top byte is 0x7f, the app package's resource range, are named. Framework
        // ids, whose top byte is 0x01, and generated ids, whose top byte is 0, print without a
        // name.
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
