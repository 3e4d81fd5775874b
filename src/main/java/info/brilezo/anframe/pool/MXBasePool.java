/*
 * Keeps values in a HashMap keyed by string, behind protected accessors for subclasses. get and
 * check are the same plain lookup, returning null for an absent key. remove and clearFromMap both
 * drop the entry.
 */
package info.brilezo.anframe.pool;

import java.util.HashMap;

public class MXBasePool<D> {
    private HashMap<String, D> map = new HashMap<String, D>();

    protected MXBasePool() {

    }

    protected D get(String key) {
        return map.get(key);
    }

    protected void set(String key, D value) {
        map.put(key, value);
    }

    protected D check(String key) {
        return map.get(key);
    }

    protected void remove(String key) {
        map.remove(key);
    }

    protected void clearFromMap(String key) {
        map.remove(key);
    }

    protected int mapSize() {
        return map.size();
    }

    public static void releaseMemory(String key) {
        // 清理Mixun数据的保存
        MXDataPool.getInstance().clearFromMap(key);
    }
}
