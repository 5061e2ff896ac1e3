/* Stand-in for the mobile ads SDK, which is not served here: it shows and loads no ads. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
