/* Stand-in for the ironSource mediation SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.mediationsdk.impressionData;

import org.json.JSONException;
import org.json.JSONObject;

/** One shown ad. The stand-in has no auction, so it reports no revenue. */
public class ImpressionData {
    private final String adUnit;
    private final String adNetwork;
    private final Double revenue;

    public ImpressionData(String adUnit, String adNetwork, Double revenue) {
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public Double getRevenue() {
        return revenue;
    }

    public JSONObject getAllData() {
        JSONObject data = new JSONObject();
        try {
            data.put("adUnit", adUnit).put("adNetwork", adNetwork).put("revenue", revenue);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }
}
