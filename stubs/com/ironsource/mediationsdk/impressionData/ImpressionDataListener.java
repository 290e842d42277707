/* Stand-in for the ironSource mediation SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
