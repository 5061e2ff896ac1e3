/* Stand-in for the mobile ads SDK, which is not served here: it shows and loads no ads. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
