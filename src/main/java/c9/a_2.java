package c9;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import z8.l_2;

/**
 * {@link Random} source backed by the current thread's {@link ThreadLocalRandom}.
 */
public final class a_2 extends b9.a_2 {
    @Override
    public Random d() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        l_2.d(random, "current()");
        return random;
    }
}
