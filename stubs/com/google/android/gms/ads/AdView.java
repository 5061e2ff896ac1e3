/* Stand-in for the mobile ads SDK, which is not served here: it shows and loads no ads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty banner view; loadAd loads nothing. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    /**
     * Dropped; the SDK's loadAd throws when unit ID or size is unset.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }
}
