/* Stand-in for the ironSource mediation SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.mediationsdk.sdk;

/** Named by ImpressionBridge only. */
public interface LevelPlayRewardedVideoListener {
}
