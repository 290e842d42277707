/* Stand-in for Google Mobile Ads (an ad service whose ads come from its servers): only what this project uses. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
