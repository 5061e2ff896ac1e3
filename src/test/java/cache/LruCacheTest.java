package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LruCacheTest {
    @Test
    public void cachesOnceLinksEachEntryToTheOneBeforeAndRelinksOnRemove() {
        LruCache cache = new LruCache();
        assertNull(cache.getOrCache("a", 1));
        assertEquals(1, cache.getOrCache("a", 2));
        assertNull(cache.getOrCache("b", 2));
        assertNull(cache.getOrCache("c", 3));
        assertNull(cache.getEntry("a"));
        assertEquals("b", cache.getEntry("c").getKey());

        assertEquals(2, cache.removeEntry("b"));
        assertFalse(cache.contains("b"));
        assertNull(cache.getEntry("b"));
        assertEquals("a", cache.getEntry("c").getKey());
        assertNull(cache.removeEntry("b"));
        assertEquals(1, cache.removeEntry("a"));
        assertNull(cache.getEntry("c"));
        assertTrue(cache.contains("c"));
        assertNull(cache.getOrCache("d", 4));
        assertEquals("c", cache.getEntry("d").getKey());
    }
}
