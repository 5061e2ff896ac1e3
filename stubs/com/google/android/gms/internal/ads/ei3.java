/* Stand-in for an internal type of the ads SDK, which is not served here. */
package com.google.android.gms.internal.ads;

public class ei3 {
}
