/*
 * Checks that PlatformThreadLocalRandom hands out the calling thread's ThreadLocalRandom and that
 * its draws respect the bound.
 */
package kotlin.random.jdk8;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadLocalRandom;

// Kotlin's Random looks up android.os.Build when it first loads, which needs the Android host.
@RunWith(RobolectricTestRunner.class)
public class PlatformThreadLocalRandomTest {
    @Test
    public void numbersComeFromTheThreadsRandomAndStayInRange() {
        PlatformThreadLocalRandom random = new PlatformThreadLocalRandom();
        assertSame(ThreadLocalRandom.current(), random.getImpl());
        // nextInt(5) has an exclusive bound, so each of the 100 draws must be 0 to 4.
        for (int i = 0; i < 100; i++) {
            int n = random.nextInt(5);
            assertTrue(n >= 0 && n < 5);
        }
    }
}
