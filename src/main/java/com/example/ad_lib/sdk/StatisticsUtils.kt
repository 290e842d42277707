/*
 * Turns app, ad and billing events into analytics calls on the shared ThinkingAnalyticsSDKUtils
 * instance, either as user properties through user_set or as named events through track. Each
 * method builds a fresh JSONObject, fills in w_-prefixed properties and passes it on; when the
 * instance is null, the ?. call skips sending and nothing else happens. The four full-format ad
 * methods share one shape: a when over AdProcessType picks an event name of the form
 * AD_<format>_<stage> and decides which arguments are attached. JSONException is caught and
 * printed rather than rethrown.
 */
package com.example.ad_lib.sdk

import com.example.ad_lib.utils.ThinkingAnalyticsSDKUtils
import org.json.JSONException
import org.json.JSONObject

/**
用于打点上传的工具类
属性上传模块
事件上传：
 购买 - 事件统计
 广告 - 事件统计
 */
object StatisticsUtils {
    /**
     * 直接上传 用户属性
     */
    fun trackUserProperty(jsonStr:String){
        // Parses the string first; if it is not valid JSON, the JSONException is caught here and
        // no user property is sent.
        try {
            val json = JSONObject(jsonStr)
            ThinkingAnalyticsSDKUtils.instance?.user_set(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Same as the string overload but skips parsing, so the caller's object goes straight to
     * user_set.
     */
    fun trackUserProperty(jsonObject: JSONObject){
        try {
            ThinkingAnalyticsSDKUtils.instance?.user_set(jsonObject)
        }catch (e:JSONException){
            e.printStackTrace()
        }
    }


    /**
     * 直接上传 事件
     */
    fun trackEvent(key:String, jsonStr:String){
        // An invalid jsonStr throws from the constructor before track is reached, so a malformed
        // payload drops the whole event.
        try {
            val json = JSONObject(jsonStr)
            ThinkingAnalyticsSDKUtils.instance?.track(key, json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the event with an empty property object; unlike the other overload there is no parsing
     * step and no try block.
     */
    fun trackEvent(key:String){
        val json = JSONObject()
        ThinkingAnalyticsSDKUtils.instance?.track(key, json)
    }

    //--------------------Ad 事件统计--------------------

    /**
     * 插屏广告 事件统计
     */
    fun trackInterAd(type: AdProcessType,time:Float?,errorCode:Int?,errorMsg:String?,showType:Int? = 2){
        // One object per call; it stays empty for LOAD, REQUEST, COMPLETED, CLICK and CLOSE, so
        // those events carry no properties.
        val json = JSONObject()
        try {
            // The when covers every AdProcessType value, so each stage maps to exactly one event;
            // e.g. trackInterAd(AdProcessType.FILL, 1.5f, null, null) sends AD_Inter_fill with
            // {"w_fill":1.5}.
            when(type){
                AdProcessType.LOAD ->{
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Inter_load",json)
                }
                AdProcessType.LOAD_FAILED ->{
                    // Failure branches attach both error fields; in org.json a null value removes
                    // the key, so a null errorCode or errorMsg simply leaves that field out.
                    json.put("w_error_code",errorCode)
                    json.put("w_error_msg",errorMsg)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Inter_loadfailed",json)
                }
                AdProcessType.FILL ->{
                    // time is sent as w_fill; a NaN or infinite value makes put throw
                    // JSONException, which skips the track call below and drops the event.
                    json.put("w_fill",time)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Inter_fill",json)
                }
                AdProcessType.FILL_FAILED -> {
                    // Failed fills reuse the time argument under a different key, w_fillfailed,
                    // instead of the error fields.
                    json.put("w_fillfailed",time)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Inter_fillfailed",json)
                }
                AdProcessType.REQUEST -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Inter_request",json)
                }
                AdProcessType.SHOW -> {
                    // showType defaults to 2 in this method; the rewarded, splash and native
                    // methods default it to 1, 4 and 5 unless the caller passes a value.
                    json.put("w_show",showType)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Inter_show",json)
                }
                AdProcessType.SHOW_FAILED -> {
                    json.put("w_error_code",errorCode)
                    json.put("w_error_msg",errorMsg)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Inter_showfailed",json)
                }
                AdProcessType.COMPLETED -> {
                   ThinkingAnalyticsSDKUtils.instance?.track("AD_Inter_completed",json)
                }
                AdProcessType.CLICK -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Inter_click",json)
                }
                AdProcessType.CLOSE -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Inter_close",json)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 激励视频广告 事件统计
     */
    fun trackRVAd(type: AdProcessType,time:Float?,errorCode:Int?,errorMsg:String?,showType:Int? = 1){
        // Mirrors trackInterAd stage for stage with AD_RV_ event names; time, errorCode and
        // errorMsg have no defaults here and must be passed, even as null.
        val json = JSONObject()
        try {
            when(type){
                AdProcessType.LOAD ->{
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_RV_load",json)
                }
                AdProcessType.LOAD_FAILED ->{
                    json.put("w_error_code",errorCode)
                    json.put("w_error_msg",errorMsg)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_RV_loadfailed",json)
                }
                AdProcessType.FILL ->{
                    json.put("w_fill",time)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_RV_fill",json)
                }
                AdProcessType.FILL_FAILED -> {
                    json.put("w_fillfailed",time)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_RV_fillfailed",json)
                }
                AdProcessType.REQUEST -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_RV_request",json)
                }
                AdProcessType.SHOW -> {
                    // With the default, SHOW sends AD_RV_show with {"w_show":1}.
                    json.put("w_show",showType)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_RV_show",json)
                }
                AdProcessType.SHOW_FAILED -> {
                    json.put("w_error_code",errorCode)
                    json.put("w_error_msg",errorMsg)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_RV_showfailed",json)
                }
                AdProcessType.COMPLETED -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_RV_completed",json)
                }
                AdProcessType.CLICK -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_RV_click",json)
                }
                AdProcessType.CLOSE -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_RV_close",json)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 开屏广告 事件统计
     */
    fun trackAdSplash(type: AdProcessType,time:Float? = 0f,errorCode:Int? = 0,errorMsg:String?="default",showType:Int? = 4){
        // Unlike the interstitial and rewarded methods, every argument after type has a default,
        // so trackAdSplash(AdProcessType.LOAD_FAILED) sends error code 0 and message "default".
        val json = JSONObject()
        try {
            when(type){
                AdProcessType.LOAD ->{
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Splash_load",json)
                }
                AdProcessType.LOAD_FAILED ->{
                    json.put("w_error_code",errorCode)
                    json.put("w_error_msg",errorMsg)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Splash_loadfailed",json)
                }
                AdProcessType.FILL ->{
                    // With the default time of 0f, a FILL call that gives no duration still sends
                    // w_fill, as 0.
                    json.put("w_fill",time)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Splash_fill",json)
                }
                AdProcessType.FILL_FAILED -> {
                    json.put("w_fillfailed",time)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Splash_fillfailed",json)
                }
                AdProcessType.REQUEST -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Splash_request",json)
                }
                AdProcessType.SHOW -> {
                    json.put("w_show",showType)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Splash_show",json)
                }
                AdProcessType.SHOW_FAILED -> {
                    json.put("w_error_code",errorCode)
                    json.put("w_error_msg",errorMsg)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Splash_showfailed",json)
                }
                AdProcessType.COMPLETED -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Splash_completed",json)
                }
                AdProcessType.CLICK -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Splash_click",json)
                }
                AdProcessType.CLOSE -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Splash_close",json)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Native广告 事件统计
     */
    fun trackAdNative(type: AdProcessType,time:Float?=0f,errorCode:Int?=0,errorMsg:String?="default",showType:Int?=5){
        // Same default pattern as trackAdSplash, except that showType defaults to 5 and the event
        // names use the AD_Native_ prefix.
        val json = JSONObject()
        try {
            when(type){
                AdProcessType.LOAD ->{
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Native_load",json)
                }
                AdProcessType.LOAD_FAILED ->{
                    json.put("w_error_code",errorCode)
                    json.put("w_error_msg",errorMsg)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Native_loadfailed",json)
                }
                AdProcessType.FILL ->{
                    json.put("w_fill",time)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Native_fill",json)
                }
                AdProcessType.FILL_FAILED -> {
                    json.put("w_fillfailed",time)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Native_fillfailed",json)
                }
                AdProcessType.REQUEST -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Native_request",json)
                }
                AdProcessType.SHOW -> {
                    json.put("w_show",showType)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Native_show",json)
                }
                AdProcessType.SHOW_FAILED -> {
                    json.put("w_error_code",errorCode)
                    json.put("w_error_msg",errorMsg)
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Native_showfailed",json)
                }
                AdProcessType.COMPLETED -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Native_completed",json)
                }
                AdProcessType.CLICK -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Native_click",json)
                }
                AdProcessType.CLOSE -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Native_close",json)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 横幅类型广告统计
     */
    fun trackBannerAd(type: AdProcessType) {
        // Banner events carry no properties, so json is always sent empty.
        val json = JSONObject()
        try {
            // Only LOAD, SHOW and CLOSE produce events; every other stage, including the failures
            // and CLICK, falls to the empty else branch and sends nothing.
            when(type){
                AdProcessType.LOAD -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Banner_load",json)
                }
                AdProcessType.SHOW ->{
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Banner_show",json)
                }
                AdProcessType.CLOSE -> {
                    ThinkingAnalyticsSDKUtils.instance?.track("AD_Banner_close",json)
                }
                else -> {}//do nothing
            }
        }catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Ad Revenue Event Tracking
     */
    fun trackAdRevenue(
            type: Int,
            source:String,
            revenue: Double,
            currency: String) {
        val json = JSONObject()
        // Here track sits outside the try, so if a put throws (for example on a NaN revenue), the
        // remaining puts are skipped but AD_Revenue is still sent with the fields set so far, here
        // w_type and w_source.
        try {
            json.put("w_type", type)
            json.put("w_source", source)
            json.put("w_revenue", revenue)
            json.put("w_currency", currency)
        } catch(e: JSONException) {
            e.printStackTrace()
        }
        ThinkingAnalyticsSDKUtils.instance?.track("AD_Revenue", json)
    }


    /**
     * 内购流程打点
     *
     */
    fun trackBillingPurchase(skuID:String){
        // The three Billing_purchase methods share one event name and differ only in which
        // property they set: w_purchase here, and w_result and w_product below.
        val json = JSONObject()
        try {
            json.put("w_purchase", skuID)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // As in trackAdRevenue, the event is sent even if the put above failed.
        ThinkingAnalyticsSDKUtils.instance?.track("Billing_purchase", json)

    }

    fun trackBillingPurchaseResult(error:String){
        val json = JSONObject()
        try {
            // The error argument is stored under w_result on the same Billing_purchase event.
            json.put("w_result", error)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ThinkingAnalyticsSDKUtils.instance?.track("Billing_purchase", json)

    }

    fun trackBillingPurchaseProduct(skuID: String){
        val json = JSONObject()
        try {
            json.put("w_product", skuID)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ThinkingAnalyticsSDKUtils.instance?.track("Billing_purchase", json)
    }

    /**
     * Sends Billing_Revenue with the reported type, revenue and currency, plus w_d_revenue taken
     * from the SDK config's productPriceMap.
     */
    fun trackBillingPurchaseRevenue(productId:String, type: Int,
                                    revenue: Double, currency:String) {
        val json = JSONObject()
        try {
            json.put("w_type", type)
            json.put("w_revenue", revenue)
            json.put("w_currency", currency)
            // getSdkConfig() may return null, and the ?. chain then yields null; in that case, or
            // when productId is not a key of the map, the event goes out without w_d_revenue.
            val productPriceMap = WCommercialSDK.getSdkConfig()?.productPriceMap
            if(productPriceMap != null && productPriceMap.containsKey(productId)){
                json.put("w_d_revenue", productPriceMap[productId])
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Sent outside the try, so a failing put still yields an event that holds whatever fields
        // were set before it.
        ThinkingAnalyticsSDKUtils.instance?.track("Billing_Revenue", json)
    }


}
