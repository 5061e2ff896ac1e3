/* Stand-in for the mobile ads SDK, which is not served here: it shows and loads no ads. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** Any width gives the same empty size. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
