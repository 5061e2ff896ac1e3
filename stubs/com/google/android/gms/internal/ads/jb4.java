/* Stand-in for an internal type of the ads SDK, which is not served here. */
package com.google.android.gms.internal.ads;

/** A provider of one value. */
public interface jb4 {
    Object b();
}
