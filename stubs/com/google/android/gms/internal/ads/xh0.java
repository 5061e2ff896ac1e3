/* Stand-in for an internal type of the ads SDK, which is not served here. */
package com.google.android.gms.internal.ads;

public final class xh0 {
    public static final ei3 a = new ei3();
}
