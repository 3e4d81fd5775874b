/*
 * Checks MXUtilsPreferences against the "app_data" preferences file it writes, which the test also
 * opens directly to see what is actually stored. initialize must run before any save or get, so
 * setUp calls it before every test. The plain family stores values under the given key as-is and
 * falls back to defaults when a key is absent. The encrypted family writes keys and string values
 * in a different form, so neither family sees the other's entries.
 */
package info.brilezo.anframe.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's settings store: plain values, and the encrypted variants that keep keys (and string
 * values) unreadable in the preferences file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MXUtilsPreferencesTest {

    /**
     * The same file opened through the platform, so raw entries can be inspected beside the
     * utility's view of them.
     */
    private SharedPreferences file;

    @Before
    public void setUp() {
        MXUtilsPreferences.initialize(RuntimeEnvironment.getApplication());
        file = RuntimeEnvironment.getApplication().getSharedPreferences("app_data", Context.MODE_PRIVATE);
    }

    @Test
    public void plainValuesRoundTripWithDefaults() {
        MXUtilsPreferences.saveString("shop", "好又多");
        MXUtilsPreferences.saveInt("printCount", 2);
        // A value above the int range confirms that longs are stored at full width.
        MXUtilsPreferences.saveLong("lastSync", 1700000000000L);
        MXUtilsPreferences.saveBoolean("sound", false);

        assertEquals("好又多", MXUtilsPreferences.getString("shop"));
        assertEquals(2, MXUtilsPreferences.getInt("printCount"));
        assertEquals(Long.valueOf(1700000000000L), MXUtilsPreferences.getLong("lastSync"));
        assertFalse(MXUtilsPreferences.getBooleanTrue("sound"));
        // A missing string reads as "" rather than null.
        assertEquals("", MXUtilsPreferences.getString("missing"));
        // getBooleanTrue defaults to true, so the false read for "sound" above must come from the
        // stored value.
        assertTrue(MXUtilsPreferences.getBooleanTrue("missing"));
        // The raw file holds the plain key and value unchanged.
        assertEquals("好又多", file.getString("shop", null));
    }

    @Test
    public void encryptedValuesRoundTripAndAreNotStoredInPlain() {
        MXUtilsPreferences.saveStringEncrypt("password", "888888");
        MXUtilsPreferences.saveIntEncrypt("level", 3);
        MXUtilsPreferences.saveBooleanEncrypt("remember", true);

        assertEquals("888888", MXUtilsPreferences.getStringEncrypt("password"));
        assertEquals(3, MXUtilsPreferences.getIntEncrypt("level"));
        assertTrue(MXUtilsPreferences.getBooleanFalseEncrypt("remember"));

        // neither the key nor the string value is readable in the file
        assertFalse(file.contains("password"));
        // Searching the text of the whole map shows the value is not stored in readable form under
        // any key.
        assertFalse(file.getAll().toString().contains("888888"));
        // contains looks up the plain key, so an entry written by the encrypted family is
        // invisible to it.
        assertFalse(MXUtilsPreferences.contains("level"));
        // the plain and the encrypted families are separate entries
        assertEquals("", MXUtilsPreferences.getString("password"));
        // The two-argument form returns the given default for an encrypted key that was never
        // saved.
        assertEquals("none", MXUtilsPreferences.getStringEncrypt("account", "none"));
    }
}
