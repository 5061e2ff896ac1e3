/*
 * Walks one map through duplicate inserts and removals from the middle and the front, checking
 * that contains and ceil stay consistent.
 */
package androidx.arch.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FastSafeIterableMapTest {
    @Test
    public void cachesOnceLinksEachEntryToTheOneBeforeAndRelinksOnRemove() {
        FastSafeIterableMap cache = new FastSafeIterableMap();
        assertNull(cache.putIfAbsent("a", 1));
        assertEquals(1, cache.putIfAbsent("a", 2));
        assertNull(cache.putIfAbsent("b", 2));
        assertNull(cache.putIfAbsent("c", 3));
        // "a" was inserted first, so nothing comes before it; ceil("c") gives "b", the entry
        // inserted just before it.
        assertNull(cache.ceil("a"));
        assertEquals("b", cache.ceil("c").getKey());

        assertEquals(2, cache.remove("b"));
        assertFalse(cache.contains("b"));
        assertNull(cache.ceil("b"));
        // Removing "b" relinks "c" to "a"; removing "b" a second time returns null.
        assertEquals("a", cache.ceil("c").getKey());
        assertNull(cache.remove("b"));
        assertEquals(1, cache.remove("a"));
        assertNull(cache.ceil("c"));
        assertTrue(cache.contains("c"));
        // A new key links to the current last entry, "c".
        assertNull(cache.putIfAbsent("d", 4));
        assertEquals("c", cache.ceil("d").getKey());
    }
}
