/*
 * Provides one process-wide pool of MXBaseData keyed by string, created once when the class loads.
 * The overrides make the base class's protected get, set and check public without changing what
 * they do.
 */
package info.brilezo.anframe.pool;

import android.support.annotation.NonNull;

import info.brilezo.anframe.data.MXBaseData;

public class MXDataPool extends MXBasePool<MXBaseData> {
    private static final MXDataPool instance = new MXDataPool();

    public static MXDataPool getInstance() {
        return instance;
    }

    @Override
    public MXBaseData get(@NonNull String key) {
        return super.get(key);
    }

    @Override
    public void set(String key, MXBaseData value) {
        super.set(key, value);
    }

    @Override
    public MXBaseData check(String key) {
        return super.check(key);
    }

    /**
     * Reports the current number of entries; set with an existing key replaces its value, so
     * duplicates do not add to the count.
     */
    public int size() {
        return super.mapSize();
    }
}
