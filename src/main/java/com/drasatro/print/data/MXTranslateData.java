/*
 * A tree of template values: each nested entry is itself an MXTranslateData, so repeated blocks
 * can hold their own repeated blocks.
 */
package com.drasatro.print.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data for filling a print template: plain values by key, and lists of nested data by key for the
 * template blocks that repeat once per entry (for example one block per sold item).
 */
public class MXTranslateData {

    private HashMap<String, String> valueHash;
    private HashMap<String, ArrayList<MXTranslateData>> valueListHash;

    /**
     * @param valueHash     values by key; null is taken as empty
     * @param valueListHash repeated blocks by key; may be null when the template has none
     */
    public MXTranslateData(HashMap<String, String> valueHash,
                           HashMap<String, ArrayList<MXTranslateData>> valueListHash) {
        // A null value map is replaced with an empty one, so getValueHash is never null; the list
        // map is kept as given and may be null.
        this.valueHash = valueHash == null ? new HashMap<String, String>() : valueHash;
        // Both maps are stored, not copied, so later changes by the caller show through this
        // object.
        this.valueListHash = valueListHash;
    }

    public HashMap<String, String> getValueHash() {
        return valueHash;
    }

    public HashMap<String, ArrayList<MXTranslateData>> getValueListHash() {
        return valueListHash;
    }
}
