package com.example.ad_lib.ad

import android.app.Activity
import com.example.ad_lib.ad.base.IAdBusiness
import com.example.ad_lib.ad.base.IAdBusinessFactory
import com.example.ad_lib.bean.AdConfigBean
import com.example.ad_lib.bean.SDKConfig
import com.example.ad_lib.online_cofig.BMSSerViceModule
import com.example.ad_lib.utils.log

object AdManager {

    /**
     * Business name ("IS", "ADMOB") -> the network that serves it
     */
    val mBusinessMap = mutableMapOf<String, IAdBusiness>()

    /**
     * Ad type (ADType) -> its config
     */
    val mConfigMap = mutableMapOf<String, AdConfigBean>()

    private var isCacheTimerStarted = false

    fun init(activity: Activity, sdkConfig: SDKConfig, factory: IAdBusinessFactory) {
        sdkConfig.adConfig.forEach { mConfigMap[it.adType] = it }
        sdkConfig.business.forEach { bean ->
            val adBusiness = factory.getAdBusiness(bean.business)
            if (adBusiness == null) {
                log("没有该模块广告：${bean.business}")
                return@forEach
            }
            mBusinessMap[bean.business] = adBusiness
            adBusiness.init(activity, bean.appId, bean.appKey, bean.appToken)
        }
    }

    /**
     * A network calls this once it is ready. The first call starts the ad cache timer.
     */
    fun sdkInitOkRecord(businessName: String) {
        log("$businessName 广告SDK初始化完成")
        if (!isCacheTimerStarted) {
            isCacheTimerStarted = true
            AdCacheManger.startTimer()
        }
    }

    fun showBannerAd() {
        AdCacheManger.loadAndShowLimitTime(ADType.BANNER, ADType.BANNER)
    }

    fun hideBannerAd() {
        AdCacheManger.hideBannerAd()
    }

    fun showRewardAd() {
        showAdByRequestType(BMSSerViceModule.getRvRequestType(), ADType.REWARD)
    }

    fun showInterAd() {
        showAdByRequestType(BMSSerViceModule.getInterRequestType(), ADType.INSERT)
    }

    /**
     * Shows the first ad type of the online order whose cache is ready; with none ready, loads the
     * first type and shows it when it fills. A missing or empty order means fromAdType alone.
     */
    private fun showAdByRequestType(requestTypes: List<Int>?, fromAdType: String) {
        val adTypes = if (requestTypes.isNullOrEmpty()) {
            listOf(fromAdType)
        } else {
            requestTypes.map { ADType.getAdTypeName(it) }
        }
        val cachedType = adTypes.firstOrNull { AdCacheManger.isCacheDone(it) }
        if (cachedType != null) {
            AdCacheManger.showAdByCache(cachedType, fromAdType)
        } else {
            AdCacheManger.loadAndShowLimitTime(adTypes[0], fromAdType)
        }
    }
}
