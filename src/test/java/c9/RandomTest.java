package c9;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.ThreadLocalRandom;

public class RandomTest {
    @Test
    public void numbersComeFromTheThreadsRandomAndStayInRange() {
        a_2 random = new a_2();
        assertSame(ThreadLocalRandom.current(), random.getImpl());
        for (int i = 0; i < 100; i++) {
            int n = random.nextInt(5);
            assertTrue(n >= 0 && n < 5);
        }
    }
}
