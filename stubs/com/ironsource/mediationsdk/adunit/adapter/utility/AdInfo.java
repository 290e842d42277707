/* Stand-in for the ironSource mediation SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.mediationsdk.adunit.adapter.utility;

/** Named by ImpressionBridge only. */
public class AdInfo {
}
