/*
 * Compares the cast result's fields by identity with the first supplier's instance and xh0.a; the
 * second supplier's value is never checked.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class L11Test {
    @Test
    public void buildsFromTheFirstProvidersValueAndTheSharedDependency() {
        t71 first = new t71();
        cd1 built = (cd1) new l11(() -> first, () -> "unused").b();
        assertSame(first, built.first);
        assertSame(xh0.a, built.dependency);
    }

    @Test(expected = ClassCastException.class)
    public void aFirstProviderOfAnotherTypeThrows() {
        // A String from the first supplier must raise ClassCastException.
        new l11(() -> "not a t71", null).b();
    }
}
