/* Stand-in for an internal type of the ads SDK, which is not served here. */
package com.google.android.gms.internal.ads;

/** Holds the two values it is built from. */
public final class cd1 {
    public final t71 first;
    public final ei3 dependency;

    public cd1(t71 first, ei3 dependency) {
        this.first = first;
        this.dependency = dependency;
    }
}
