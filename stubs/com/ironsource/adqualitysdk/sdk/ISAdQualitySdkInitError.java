/* Stand-in for the ironSource ad-quality SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualitySdkInitError {
    EMPTY_APP_KEY
}
