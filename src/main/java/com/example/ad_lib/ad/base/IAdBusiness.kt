/*
 * Base class for an ad network. createAd sends an adType string ("NATIVE", "BANNER", "VIDEO",
 * "INSERT" or "REWARD") to the matching factory method and returns null for any other value.
 * Subclasses supply init, the five creators and destroy.
 */
package com.example.ad_lib.ad.base

import android.app.Activity
import android.content.Context

abstract class IAdBusiness {

    open fun createAd(adType: String): IAd? {
        return when (adType) {
            "NATIVE" -> createNativeAd()
            "BANNER" -> createBannerAd()
            "VIDEO" -> createVideoAd()
            "INSERT" -> createInsertAd()
            "REWARD" -> createRewardAd()
            else -> null
        }
    }

    abstract fun init(activity: Activity, appId: String, appKey: String, appToken: String)

    abstract fun createNativeAd(): IAd?

    abstract fun createBannerAd(): IAd?

    abstract fun createVideoAd(): IAd?

    abstract fun createInsertAd(): IAd?

    abstract fun createRewardAd(): IAd?

    abstract fun destroy(context: Context)
}
