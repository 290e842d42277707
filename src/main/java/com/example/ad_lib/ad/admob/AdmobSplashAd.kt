/*
 * Loads and shows one Google app-open ad as a splash ad. load() stores the listener, starts the
 * base class's timeout and calls AppOpenAd.load. The load callback stops the timeout, sets
 * mAdLoadType and reports fill or failure with the elapsed time in seconds. show() attaches a
 * full-screen callback and shows the ad on the current activity. Dismissal or a show failure
 * clears the ad and resets the state to AD_UNLOAD, so the next load can run.
 */
package com.example.ad_lib.ad.admob

import com.example.ad_lib.ad.ADType
import com.example.ad_lib.ad.base.AdChainListener
import com.example.ad_lib.ad.base.AdLoadType
import com.example.ad_lib.ad.base.IAd
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.utils.log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * One app-open ad for the splash id given to load, shown on the activity held by WCommercialSDK.
 * A shown ad is used up; SplashManager makes a new instance for the next load.
 */
class AdmobSplashAd : IAd() {

    private var appOpenAd: AppOpenAd? = null

    override fun load(adPosition: String?, adListener: AdChainListener?) {
        mAdPosition = adPosition
        mAdListener = adListener
        // A ready ad or a load already in flight makes this a no-op, though the new position and
        // listener assigned above are still kept.
        if (isReady() || mAdLoadType == AdLoadType.AD_LOADING) {
            log("开屏广告已缓存或加载中，无须重复加载")
            return
        }
        // The timeout starts before the request, so the 30 s limit covers the whole network wait.
        startAdLoadTimeOut()
        mAdLoadType = AdLoadType.AD_LOADING
        mStartLoadTimeMills = System.currentTimeMillis()
        adListener?.onRequest()
        AppOpenAd.load(
            WCommercialSDK.mApplication, adPosition ?: "", AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    stopAdLoadTimeOut()
                    appOpenAd = ad
                    mAdLoadType = AdLoadType.AD_LOADED
                    mAdListener?.onFill(
                        this@AdmobSplashAd,
                        changeMillToSecond(System.currentTimeMillis() - mStartLoadTimeMills)
                    )
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    stopAdLoadTimeOut()
                    mAdLoadType = AdLoadType.AD_UNLOAD
                    mAdListener?.onFillFailed(
                        error.code,
                        error.message,
                        changeMillToSecond(System.currentTimeMillis() - mStartLoadTimeMills)
                    )
                }
            })
        // onLoad comes right after the request is handed to the SDK, before any fill or failure
        // callback.
        adListener?.onLoad()
    }

    override fun reLoadAd() {
        // Repeats the last load with the stored position and listener; the guard in load still
        // applies.
        load(mAdPosition, mAdListener)
    }

    /**
     * Closing an app-open ad counts as earning the reward when it stood in for a rewarded ad.
     */
    override fun show(fromType: String) {
        val ad = appOpenAd
        val activity = WCommercialSDK.activityRef.get()
        // With no loaded ad or no current activity, show fails at once and the load state is left
        // as it is.
        if (ad == null || activity == null) {
            mAdListener?.onShowFailed(999999, "splash not ready", fromType)
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                mAdListener?.onShow(fromType)
            }

            override fun onAdDismissedFullScreenContent() {
                // Clearing the ad makes isReady() false, so a later load requests a fresh one.
                appOpenAd = null
                mAdLoadType = AdLoadType.AD_UNLOAD
                // onCompleted is sent before onClose, and onClose always reports the user as
                // rewarded.
                mAdListener?.onCompleted(fromType)
                mAdListener?.onClose(true, fromType)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                appOpenAd = null
                mAdLoadType = AdLoadType.AD_UNLOAD
                mAdListener?.onShowFailed(adError.code, adError.message, fromType)
            }
        }
        ad.show(activity)
    }

    override fun destroy() {
        appOpenAd = null
    }

    override fun isReady(): Boolean = appOpenAd != null

    override fun getAdType(): String = ADType.SPLASH
}
