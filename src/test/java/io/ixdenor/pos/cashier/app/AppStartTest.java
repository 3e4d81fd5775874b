/*
 * Boots the app through Robolectric's activity lifecycle and checks that the first screen is the
 * login fragment, with the account and password fields both visible.
 */
package io.ixdenor.pos.cashier.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.fragment.login.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app starts as its launcher does: CashierApplication, then MainActivity, which shows the
 * login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsToTheLoginScreen() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist before the checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment transactions posted while the activity starts only commit once the main looper
        // runs; without this idle the tag lookup can return null.
        ShadowLooper.idleMainLooper();
        // The fragment is looked up with its class name as the tag, so this holds only while the
        // activity adds it under that tag.
        LoginFragment login = (LoginFragment) activity.getFragmentManager()
                .findFragmentByTag(LoginFragment.class.getName());
        assertNotNull(login);
        View view = login.getView();
        assertNotNull(view);
        assertTrue(view.findViewById(R.id.edtAccount).isShown());
        assertTrue(view.findViewById(R.id.edtPassword).isShown());
    }
}
