/*
 * Configures one ThinkingAnalytics SDK instance from a ThinkingConfig and wraps a few calls on it.
 * initThinkingAnalyticsSDK must run before the other helpers, because each of them reads the
 * instance it stores.
 */
package com.example.ad_lib.utils

import android.content.Context
import cn.thinkingdata.android.TDConfig
import cn.thinkingdata.android.ThinkingAnalyticsSDK
import cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType
import cn.thinkingdata.android.ThinkingAnalyticsSDK.sharedInstance
import com.example.ad_lib.bean.ThinkingConfig
import java.util.Date
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

object ThinkingAnalyticsSDKUtils {

    /**
     * Null until initThinkingAnalyticsSDK has run. The helpers below then return "" or do
     * nothing.
     */
    var instance: ThinkingAnalyticsSDK? = null
        private set

    fun initThinkingAnalyticsSDK(context: Context, thinkingConfig: ThinkingConfig) {
        val config = TDConfig.getInstance(context, thinkingConfig.app_id, thinkingConfig.server_url)

        // The SDK default zone is pinned to GMT+08:00 whatever the device zone is. The time_zone
        // super property added below still reports the device's own zone.
        config.setDefaultTimeZone(TimeZone.getTimeZone("GMT+08:00"))


        config.setMode(TDConfig.ModeEnum.NORMAL)

        instance = sharedInstance(config)

        // Calibrates the SDK clock against the device clock at init time.
        ThinkingAnalyticsSDK.calibrateTime(System.currentTimeMillis())

        instance?.enableThirdPartySharing(4)

        // A fresh JSONObject is built on every call, so time_zone follows the device default zone
        // at that moment. If put fails, the object is returned empty.
        instance?.setDynamicSuperPropertiesTracker {
            val dynamicSuperProperties = JSONObject()
            try {
                dynamicSuperProperties.put("time_zone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            dynamicSuperProperties
        }
    }


    fun getTimeByTimeMillis(timeMillis: Long): String {
        return getTimeByDate(Date(timeMillis))
    }

    fun getTimeByDate(date: Date): String {
        return instance?.getTimeString(date) ?: ""
    }

    /**
     * Calling this before init has no effect, because instance is still null.
     */
    fun enableAutoTrack() {
        // Passes all six event types to the SDK in a single enableAutoTrack call.
        val eventTypeList = ArrayList<AutoTrackEventType>()
        eventTypeList.add(AutoTrackEventType.APP_INSTALL)   // 渠道追踪
        eventTypeList.add(AutoTrackEventType.APP_START)     // $AppStart
        eventTypeList.add(AutoTrackEventType.APP_CRASH)     // $AppCrash
        eventTypeList.add(AutoTrackEventType.APP_END)       // $AppEnd
        eventTypeList.add(AutoTrackEventType.APP_VIEW_SCREEN)   // $AppViewScreen    // ViewScreen 页面浏览
        eventTypeList.add(AutoTrackEventType.APP_CLICK)     // $AppClick

        instance?.enableAutoTrack(eventTypeList)
    }

    fun getDistinctId(): String {
        return instance?.getDistinctId() ?: ""
    }
}
