/* Stand-in for the ironSource mediation SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    /** The version of this stand-in, not of the vendor SDK. */
    private static final String SDK_VERSION = "stand-in-1.0";

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
