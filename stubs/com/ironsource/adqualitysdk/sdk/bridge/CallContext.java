/* Stand-in for the ironSource ad-quality SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.adqualitysdk.sdk.bridge;

/** Handed to each handler call; the handlers here read nothing from it. */
public class CallContext {
}
