/*
 * Keeps at most one AdEngine per ad type in an in-memory pool. The pool is filled by checkAdCache,
 * which startTimer repeats every minute, and it only loads types that AdManager.mConfigMap already
 * holds. The show paths look up the pooled engine, and loadAndShowLimitTime can also load one on
 * demand. Splash ads bypass the pool and go through SplashManager. One shared listener turns each
 * engine's lifecycle events into statistics through statisticsEvent, host callbacks on
 * WCommercialSDK, and hiding the loading dialog. This object only adds or replaces pool entries
 * and never removes them.
 */
package com.example.ad_lib.ad

import com.example.ad_lib.ad.base.AdChainListener
import com.example.ad_lib.ad.base.AdEngine
import com.example.ad_lib.ad.base.IAd
import com.example.ad_lib.ad.base.IBannerAd
import com.example.ad_lib.online_cofig.BMSSerViceModule
import com.example.ad_lib.sdk.AdProcessType
import com.example.ad_lib.sdk.StatisticsUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.utils.log
import com.example.ad_lib.utils.ThreadUtils

/**
 * Ad cache manager
 */
object AdCacheManger {

    /**
     * Cache pool
     */
    private val mAdCacheMap = mutableMapOf<String, AdEngine>()

    /**
     * If is load ad first
     */
    private var isFirstLoad = true

    /**
     * Is cache available
     */
    fun isCacheDone(adType: String): Boolean {
        // Splash readiness comes from SplashManager, because splash engines are never pooled here.
        return if (ADType.SPLASH == adType) {
            SplashManager.isReady()
        } else {
            // A type with no pooled engine, or whose engine is not ready, reports false.
            if (mAdCacheMap.containsKey(adType)) {
                val adEngine = mAdCacheMap[adType]
                adEngine?.let {
                    return it.isReady
                }
                return false
            }
            false
        }
    }

    /**
     * Start cache timer
     */
    fun startTimer() {
        // Check at once, then re-post through the main handler every 60000 ms. Call this once,
        // because each call starts its own repeating chain.
        checkAdCache()
        //Check every 60 seconds
        ThreadUtils.mMainHandler.postDelayed({
            log("广告定时缓存检查")
            //After the first load, check the online config again on each cycle
            if (!isFirstLoad) {
                BMSSerViceModule.checkConfig()
            }

            startTimer()
        }, 60000)
    }


    /**
     * Check ad cache
     */
    fun checkAdCache(from: String? = null) {
        // REWARD, INSERT, BANNER and NATIVE are each preloaded only when configured and not yet
        // pooled, so a pooled type is never reloaded here. SPLASH and VIDEO are not preloaded.
        if (AdManager.mConfigMap.containsKey(ADType.REWARD) &&
            !mAdCacheMap.containsKey(ADType.REWARD)
        ) {
            loadAdWithListener(ADType.REWARD, ADType.REWARD)
        }

        if (AdManager.mConfigMap.containsKey(ADType.INSERT) &&
            !mAdCacheMap.containsKey(ADType.INSERT)
        ) {
            loadAdWithListener(ADType.INSERT, ADType.INSERT)
        }

        if (AdManager.mConfigMap.containsKey(ADType.BANNER) &&
            !mAdCacheMap.containsKey(ADType.BANNER)
        ) {
            loadAdWithListener(ADType.BANNER, ADType.BANNER)
        }

        if (AdManager.mConfigMap.containsKey(ADType.NATIVE) &&
            !mAdCacheMap.containsKey(ADType.NATIVE)
        ) {
            loadAdWithListener(ADType.NATIVE, ADType.NATIVE)
        }

        isFirstLoad = false
    }

    /**
     * adName is the engine's ad type, while the fromAdType each callback receives names the
     * placement that asked to show. That placement decides which tracker and host callback fire.
     */
    private fun loadAdWithListener(adName: String,fromAdType: String, isShow: Boolean = false) {
        loadAd(adName,fromAdType, object : AdChainListener {
            override fun onRequest() {

            }

            override fun onLoad() {
                // Load and fill happen before any show, so adName fills both the placement and
                // type arguments.
                statisticsEvent(adName, adName, AdProcessType.LOAD)
            }

            override fun onFill(ad: IAd?, adFillTime: Float?) {
                statisticsEvent(adName, adName, AdProcessType.FILL, time = adFillTime)
            }

            override fun onFillFailed(errorCode: Int?, msg: String?, adFillTime: Float?) {
                // A failed fill is recorded twice, as FILL_FAILED and LOAD_FAILED, with the same
                // code, message and time.
                statisticsEvent(adName, adName, AdProcessType.FILL_FAILED,errorCode = errorCode, errorMsg = msg,time = adFillTime)
                statisticsEvent(adName, adName, AdProcessType.LOAD_FAILED,errorCode = errorCode, errorMsg = msg,time = adFillTime)
            }

            // The host gets adName's numeric code. For example, an INSERT engine shown for a
            // REWARD placement calls onRewardVideoShow(2). A banner show records no SHOW event,
            // and a null or other placement does nothing.
            override fun onShow(fromAdType: String?) {
                when (fromAdType) {
                    ADType.REWARD -> {
                        WCommercialSDK.mWCommercialAdCallBack?.onRewardVideoShow(ADType.getAdTypeValue(adName))
                        statisticsEvent(fromAdType,adName, AdProcessType.SHOW)

                        WCommercialSDK.hideLoadingDialog()
                    }
                    ADType.INSERT -> {
                        WCommercialSDK.mWCommercialAdCallBack?.onInterstitialShow(ADType.getAdTypeValue(adName))
                        statisticsEvent(fromAdType,adName, AdProcessType.SHOW)

                        WCommercialSDK.hideLoadingDialog()
                    }
                    ADType.BANNER -> {
                        WCommercialSDK.mWCommercialAdCallBack?.onBannerShow()

                        WCommercialSDK.hideLoadingDialog()
                    }

                    ADType.NATIVE -> {
                        statisticsEvent(fromAdType,adName, AdProcessType.SHOW)

                        WCommercialSDK.hideLoadingDialog()
                    }
                }

            }

            override fun onShowFailed(errorCode: Int?, msg: String?, fromAdType: String?) {
                // SHOW_FAILED is recorded before dispatch. A banner failure does not hide the
                // loading dialog.
                statisticsEvent(fromAdType,adName, AdProcessType.SHOW_FAILED,errorCode = errorCode, errorMsg = msg)
                when (fromAdType) {
                    ADType.REWARD -> {
                        WCommercialSDK.mWCommercialAdCallBack?.onRewardVideoShowFail(
                            msg,
                            ADType.getAdTypeValue(adName)
                        )
                        WCommercialSDK.hideLoadingDialog()
                    }
                    ADType.INSERT -> {
                        WCommercialSDK.mWCommercialAdCallBack?.onInterstitialShowFail(
                            msg,
                            ADType.getAdTypeValue(adName)
                        )
                        WCommercialSDK.hideLoadingDialog()
                    }
                    ADType.BANNER -> {
                        WCommercialSDK.mWCommercialAdCallBack?.onBannerShowFail(msg)
                    }
                    ADType.NATIVE -> {
                        WCommercialSDK.hideLoadingDialog()
                    }
                }
            }

            // For REWARD, isUserRewarded picks onRewardVideoFinish over onRewardVideoClose. BANNER
            // and NATIVE closes record only the CLOSE event.
            override fun onClose(isUserRewarded: Boolean, fromAdType: String?) {
                statisticsEvent(fromAdType,adName, AdProcessType.CLOSE)
                when (fromAdType) {

                    ADType.REWARD -> {
                        if (isUserRewarded) {
                            WCommercialSDK.mWCommercialAdCallBack?.onRewardVideoFinish(
                                ADType.getAdTypeValue(
                                    adName
                                )
                            )
                        } else {
                            WCommercialSDK.mWCommercialAdCallBack?.onRewardVideoClose(
                                ADType.getAdTypeValue(
                                    adName
                                )
                            )
                        }
                        WCommercialSDK.hideLoadingDialog()
                    }
                    ADType.INSERT -> {
                        WCommercialSDK.mWCommercialAdCallBack?.onInterstitialClose(
                            ADType.getAdTypeValue(
                                adName
                            )
                        )
                        WCommercialSDK.hideLoadingDialog()
                    }
                }
            }

            override fun onCompleted(fromAdType: String?) {
                statisticsEvent(fromAdType,adName, AdProcessType.COMPLETED)
            }

            override fun onClick(fromAdType: String?) {
                statisticsEvent(fromAdType,adName, AdProcessType.CLICK)
            }
        }, isShow = isShow)
    }

    private fun loadAd(adName: String,fromAdType: String, adChainListener: AdChainListener, isShow: Boolean) {
        // With no config, nothing is pooled, so the next checkAdCache tries this type again.
        val adInfo = AdManager.mConfigMap[adName]
        if (adInfo == null) {
            log("广告配置不存在")
        } else {
            val adEngine = AdEngine(adName,fromAdType, adInfo)
            adEngine.loadAd(adChainListener, isShow)

            // The engine is stored once loading has started and replaces any earlier engine for
            // this type.
            mAdCacheMap[adName] = adEngine
        }
    }

    /**
     * Show the cached ad if there is one,
     * otherwise request the ad and display it immediately
     */
    fun loadAndShowLimitTime(adType: String,fromAdType: String) {
        if (ADType.SPLASH == adType) {
            SplashManager.showAdIfAvailable(fromAdType)
        } else {
            // A pooled engine is asked to show whether or not it is ready. Otherwise a fresh
            // engine is loaded with isShow set to true.
            if (mAdCacheMap.containsKey(adType)) {
                mAdCacheMap[adType]?.showAd(fromAdType)
            } else {
                loadAdWithListener(adType,fromAdType, true)
            }
        }
    }

    /**
     * Show ad by cache
     */
    fun showAdByCache(adType: String,fromAdType: String) {
        if (ADType.SPLASH == adType) {
            SplashManager.showAdIfAvailable(fromAdType)
        } else {
            // Unlike loadAndShowLimitTime, a missing engine means nothing happens and no callback
            // fires.
            mAdCacheMap[adType]?.showAd(fromAdType)
        }
    }


    /**
     * Ad log reporting event
     * @param adType ad type
     * @param type event type
     * @param time event time
     * @param errorCode if error code
     * @param errorMsg error message
     */
    fun statisticsEvent(
        fromAdType:String?,
        adType: String,
        type: AdProcessType,
        time: Float? = 0f,
        errorCode: Int? = 0,
        errorMsg: String? = "default"
    ) {
        // Routing uses the placement, not the engine's type. Banner tracking passes only the event
        // type, and a null, SPLASH or VIDEO placement records nothing.
        when (fromAdType) {
            ADType.REWARD -> {
                StatisticsUtils.trackRVAd(type,time,errorCode,errorMsg,ADType.getAdTypeValue(adType))
            }
            ADType.INSERT -> {
                StatisticsUtils.trackInterAd(type,time,errorCode,errorMsg,ADType.getAdTypeValue(adType))
            }
            ADType.BANNER -> {
                StatisticsUtils.trackBannerAd(type)
            }
            ADType.NATIVE -> {
                StatisticsUtils.trackAdNative(type, time, errorCode, errorMsg,ADType.getAdTypeValue(adType))
            }
        }

    }

    /**
     * Hide banner ad
     */
    fun hideBannerAd(): Boolean {
        // Succeeds only if the pooled banner's adObject implements IBannerAd. The engine stays
        // pooled, and onBannerRemoved fires only on success.
        if (mAdCacheMap.containsKey(ADType.BANNER)) {
            val adObject = mAdCacheMap[ADType.BANNER]?.adObject
            if (adObject is IBannerAd) {
                adObject.hideBanner()
                WCommercialSDK.mWCommercialAdCallBack?.onBannerRemoved()
                return true
            }

        }
        return false
    }
}
