/*
 * Supplies AbstractPlatformRandom with the JDK's per-thread generator, fetched anew on each
 * getImpl call.
 */
package kotlin.random.jdk8;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.AbstractPlatformRandom;

/**
 * {@link Random} source backed by the current thread's {@link ThreadLocalRandom}.
 */
public final class PlatformThreadLocalRandom extends AbstractPlatformRandom {
    @Override
    public Random getImpl() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Throws at once if current() ever returned null; the result belongs to the calling
        // thread.
        Intrinsics.checkNotNullExpressionValue(random, "current()");
        return random;
    }
}
