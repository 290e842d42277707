/* Stand-in for Google Mobile Ads (an ad service whose ads come from its servers): only what this project uses. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
