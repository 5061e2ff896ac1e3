/*
 * Keeps the parent's linked order of entries while a side hash map gives direct access to each
 * key's node. putIfAbsent and remove keep the two in step, and get, contains and ceil answer only
 * from the hash map.
 */
package androidx.arch.core.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry map that also indexes its nodes by key in a hash map, so lookups by key
 * do not have to walk the entries.
 */
public class FastSafeIterableMap extends SafeIterableMap {
    /**
     * Maps each key to the node the parent created for it; it must hold exactly the keys present
     * in the parent.
     */
    private final HashMap nodesByKey = new HashMap();

    /**
     * Returns the value already cached for the key and leaves it unchanged; otherwise inserts the
     * pair, indexes the new node and returns null.
     */
    @Override
    public Object putIfAbsent(Object key, Object value) {
        // get is the overridden hash lookup, so a duplicate key costs no walk: putIfAbsent("a", 1)
        // then putIfAbsent("a", 2) returns 1 and keeps 1.
        SafeIterableMap.Entry node = get(key);
        if (node != null) {
            return node.mValue;
        }
        this.nodesByKey.put(key, put(key, value));
        return null;
    }

    @Override
    public Object remove(Object key) {
        Object removed = super.remove(key);
        // Also drops the key from the index, so contains, ceil and get stop reporting it.
        this.nodesByKey.remove(key);
        return removed;
    }

    /** Returns the entry linked from the node stored for the key, or null if the key is absent. */
    public Map.Entry ceil(Object key) {
        if (contains(key)) {
            return ((SafeIterableMap.Entry) this.nodesByKey.get(key)).mPrevious;
        }
        return null;
    }

    public boolean contains(Object key) {
        return this.nodesByKey.containsKey(key);
    }

    @Override
    protected SafeIterableMap.Entry get(Object key) {
        return (SafeIterableMap.Entry) this.nodesByKey.get(key);
    }
}
