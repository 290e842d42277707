/* Stand-in for the ironSource ad-quality SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.adqualitysdk.sdk.bridge;

/** Shared state of ImpressionBridge's first string decoder. */
final class KeyState {
    static final Object lock = new Object();
    static int index;
}
