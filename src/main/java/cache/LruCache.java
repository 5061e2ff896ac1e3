package cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry map that also indexes its nodes by key in a hash map, so lookups by key
 * do not have to walk the entries.
 */
public class LruCache extends EntryMap {
    private final HashMap nodesByKey = new HashMap();

    /**
     * Returns the value already cached for the key and leaves it unchanged; otherwise inserts the
     * pair, indexes the new node and returns null.
     */
    @Override
    public Object getOrCache(Object key, Object value) {
        EntryMap.Node node = findNode(key);
        if (node != null) {
            return node.value;
        }
        this.nodesByKey.put(key, insertNode(key, value));
        return null;
    }

    @Override
    public Object removeEntry(Object key) {
        Object removed = super.removeEntry(key);
        // Also drops the key from the index, so contains, getEntry and findNode stop reporting it.
        this.nodesByKey.remove(key);
        return removed;
    }

    /** Returns the entry linked from the node stored for the key, or null if the key is absent. */
    public Map.Entry getEntry(Object key) {
        if (contains(key)) {
            return ((EntryMap.Node) this.nodesByKey.get(key)).linkedEntry;
        }
        return null;
    }

    public boolean contains(Object key) {
        return this.nodesByKey.containsKey(key);
    }

    @Override
    protected EntryMap.Node findNode(Object key) {
        return (EntryMap.Node) this.nodesByKey.get(key);
    }
}
