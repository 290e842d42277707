/* Stand-in for the ironSource ad-quality SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityInitListener {
    void onAdQualitySdkInitSuccess();

    void onAdQualitySdkInitFailed(ISAdQualitySdkInitError error, String message);
}
