/* Stand-in for the ThinkingData analytics client (not served here): only what this project uses. It builds
 * each event as the client would and logs it under the tag "ThinkingAnalytics"; it sends nothing. */
package cn.thinkingdata.android;

import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_CRASH, APP_END, APP_VIEW_SCREEN, APP_CLICK }

    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    private static final String TAG = "ThinkingAnalytics";
    private static long timeOffsetMillis;
    private final TDConfig config;
    private final String distinctId;
    private DynamicSuperPropertiesTracker dynamicSuperPropertiesTracker;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
        // Made once on the device and kept, as the client's own visitor id.
        SharedPreferences prefs = config.context.getSharedPreferences("thinkingdata_" + config.appId, 0);
        String id = prefs.getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("distinct_id", id).apply();
        }
        distinctId = id;
    }

    /**
     * Builds a new client on every call, and each new client reads the stored id again. The
     * ThinkingData client instead keeps one instance per app id and returns that same instance.
     */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        Log.i(TAG, "start " + config.appId + " in " + config.mode + " mode");
        return new ThinkingAnalyticsSDK(config);
    }

    /** Later event times are shifted by the difference between the given time and the device clock. */
    public static void calibrateTime(long timestamp) {
        timeOffsetMillis = timestamp - System.currentTimeMillis();
    }

    public void enableThirdPartySharing(int types) {
        Log.i(TAG, "enableThirdPartySharing " + types);
    }

    public void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        dynamicSuperPropertiesTracker = tracker;
    }

    public String getTimeString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(config.timeZone);
        return format.format(date);
    }

    /**
     * Only logs the list. The ThinkingData client tracks the chosen automatic events (install,
     * start, end and so on) itself, so no such event reaches the log here.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        Log.i(TAG, "enableAutoTrack " + eventTypes);
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void user_set(JSONObject properties) {
        Log.i(TAG, record("user_set", null, properties).toString());
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        try {
            if (dynamicSuperPropertiesTracker != null) {
                copy(dynamicSuperPropertiesTracker.getDynamicSuperProperties(), merged);
            }
            copy(properties, merged);
        } catch (JSONException e) {
            Log.w(TAG, "bad properties for " + eventName, e);
        }
        Log.i(TAG, record("track", eventName, merged).toString());
    }

    private JSONObject record(String type, String eventName, JSONObject properties) {
        JSONObject record = new JSONObject();
        try {
            record.put("#type", type)
                    .put("#event_name", eventName)
                    .put("#distinct_id", distinctId)
                    .put("#time", getTimeString(new Date(System.currentTimeMillis() + timeOffsetMillis)))
                    .put("properties", properties);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return record;
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        if (from == null) return;
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
