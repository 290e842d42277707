/*
 * Sets up the ironSource SDK once per process and works as the factory for this network's ad
 * objects. init sets the user id, adds an impression listener that reports revenue, enables
 * client-side callbacks, and then starts the SDK for rewarded video, interstitial and banner. It
 * also starts the ad-quality SDK. The create methods hand back banner, interstitial and rewarded
 * wrappers; native and video ads return null.
 */
package com.example.ad_lib.ad.ironSource

import android.app.Activity
import android.content.Context
import com.example.ad_lib.ad.AdManager
import com.example.ad_lib.ad.base.IAd
import com.example.ad_lib.ad.base.IAdBusiness
import com.example.ad_lib.sdk.StatisticsUtils
import com.example.ad_lib.utils.log
import com.ironsource.adapters.supersonicads.SupersonicConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener
import com.ironsource.adqualitysdk.sdk.ISAdQualitySdkInitError
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.ironsource.mediationsdk.IronSource

object IsBusiness : IAdBusiness() {

    /**
     * Set only after every init step has run, so a second call returns at once and does not
     * register the impression listener again.
     */
    private var isInit = false
    override fun init(activity: Activity, appId: String, appKey: String, appToken: String) {
        if (isInit) return
        IronSource.setUserId(IronSource.getAdvertiserId(activity))
        // Revenue is scaled by 1000 before it is tracked: 0.0025 becomes 2.5. A null revenue is
        // sent as 0.0 and a null network as "0".
        IronSource.addImpressionDataListener { data ->
            StatisticsUtils.trackAdRevenue(
                this.getIronSourceType(data.adUnit),
                data.adNetwork ?: "0",
                (data.revenue ?: 0.0) * 1000,
                "usdollar"
            )
        }
        SupersonicConfig.getConfigObj().clientSideCallbacks = true
        IronSource.init(
            activity, appKey, {
                "ironSource SDK广告初始化成功".log()
                // Records the network as initialised with AdManager under the key "IS".
                AdManager.sdkInitOkRecord("IS")
            },
            IronSource.AD_UNIT.REWARDED_VIDEO,
            IronSource.AD_UNIT.INTERSTITIAL,
            IronSource.AD_UNIT.BANNER
        )
        IronSource.shouldTrackNetworkState(activity, true)
        val adQualityConfig = ISAdQualityConfig.Builder()
        // When false, the ad-quality SDK runs in normal mode rather than test mode.
        adQualityConfig.setTestMode(false)  // 设置为真以启用 ISAdQualityManager 测试模式
        adQualityConfig.setAdQualityInitListener(object : ISAdQualityInitListener {
            override fun onAdQualitySdkInitSuccess() {
            }

            override fun onAdQualitySdkInitFailed(error: ISAdQualitySdkInitError?, message: String?) {
            }
        })
        IronSourceAdQuality.getInstance()
            .initialize(activity, appKey, adQualityConfig.build())

        isInit = true
    }

    /**
     * Turns the SDK's ad-unit name into the numeric type given to StatisticsUtils. Any name not
     * listed maps to 0.
     */
    private fun getIronSourceType(adUnit: String): Int {
        return when (adUnit) {
            "rewardedVideo" -> 1
            "interstitial" -> 2
            "banner" -> 3
            "offerwall" -> 6
            else -> 0
        }
    }

    override fun createBannerAd(): IAd {
        return IsBanner()
    }

    override fun createInsertAd(): IAd {
        return IsInsertAd()
    }

    /**
     * This network provides no native ad, so callers get null.
     */
    override fun createNativeAd(): IAd? {
        return null
    }

    override fun createRewardAd(): IAd {
        return IsRewardAd()
    }

    override fun createVideoAd(): IAd? {
        return null
    }

    override fun destroy(context: Context) {

    }
}
