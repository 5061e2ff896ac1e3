/* Stand-in for an internal type of the ads SDK, which is not served here. */
package com.google.android.gms.internal.ads;

public final class za4 {
    /** Throws NullPointerException for a null value. */
    public static void b(Object value) {
        if (value == null) {
            throw new NullPointerException("value is null");
        }
    }
}
