/*
 * Wraps ironSource interstitials behind IInsertAd and is its own InterstitialListener. load asks
 * the SDK to fetch an interstitial and reports onLoad. The SDK then answers through the callbacks
 * below, which stop the load timeout, update mAdLoadType and pass events on to mAdListener. show
 * checks readiness with the SDK and either displays the ad or reports a show failure. A close or a
 * failure resets the state to AD_UNLOAD so the next load goes ahead.
 */
package com.example.ad_lib.ad.ironSource

import com.example.ad_lib.ad.base.AdChainListener
import com.example.ad_lib.ad.base.AdLoadType
import com.example.ad_lib.ad.base.IInsertAd
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.utils.log
import com.example.ad_lib.utils.ThreadUtils
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener

class IsInsertAd : IInsertAd(), InterstitialListener {

    init {
        // The listener is set through the static IronSource API rather than on a per-ad object,
        // and this happens as soon as the instance is built.
        IronSource.setInterstitialListener(this)
    }

    override fun reLoadAd() {
        load(mAdPosition, mAdListener)
    }

    override fun load(adPosition: String?, adListener: AdChainListener?) {
        this.mAdPosition = adPosition
        this.mAdListener = adListener
        //已经有缓存广告,则不再加载
        if (isReady()) {
            "IS插屏广告已缓存，无须重复加载".log()
            return
        }
        //广告正在加载中，则不再加载
        if (mAdLoadType == AdLoadType.AD_LOADING) {
            "IS插屏广告广告加载中，无须重复加载".log()
            return
        }
        startAdLoadTimeOut()
        mAdLoadType = AdLoadType.AD_LOADING
        mStartLoadTimeMills = System.currentTimeMillis()
        // Only checks that an activity is still held. The SDK's loadInterstitial takes no activity
        // argument.
        if (WCommercialSDK.activityRef.get() != null) {
            ThreadUtils.runOnUIThread { IronSource.loadInterstitial() }
            mAdListener?.onLoad()
        } else {
            stopAdLoadTimeOut()
            mAdLoadType = AdLoadType.AD_UNLOAD
            // 999999 is the code this class uses for its own failures, both here and in show.
            mAdListener?.onFillFailed(999999, "activity null")
        }
    }

    override fun destroy() {

    }

    override fun show(fromType: String) {
        //插屏广告加载完成
        if (isReady()) {
            IronSource.showInterstitial()
        } else {
            // The listener is told of the failure, and the SDK is not called.
            mAdListener?.onShowFailed(999999, "video not ready")
        }
    }

    override fun getAdType(): String {
        return "INSERT"
    }

    /**
     * Readiness comes from the SDK, not from any local field. A true result also sets mAdLoadType
     * to AD_LOADED.
     */
    override fun isReady(): Boolean {
        val isReady = IronSource.isInterstitialReady()
        if (isReady) {
            mAdLoadType = AdLoadType.AD_LOADED
        }
        return isReady
    }

    override fun onInterstitialAdReady() {
        stopAdLoadTimeOut()
        mAdLoadType = AdLoadType.AD_LOADED
        mAdListener?.onFill(
            this,
            changeMillToSecond(System.currentTimeMillis() - mStartLoadTimeMills)
        )
    }

    override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
        stopAdLoadTimeOut()
        mAdLoadType = AdLoadType.AD_UNLOAD
        // Unlike the fill path, the failure report also carries the elapsed load time.
        mAdListener?.onFillFailed(
            error?.errorCode,
            error?.errorMessage,
            changeMillToSecond(System.currentTimeMillis() - mStartLoadTimeMills)
        )
    }

    override fun onInterstitialAdOpened() {
        stopAdLoadTimeOut()
    }

    /**
     * Reports completion before close, and close(true) marks a full display. AD_UNLOAD lets the
     * next load call pass both early-return checks.
     */
    override fun onInterstitialAdClosed() {
        stopAdLoadTimeOut()
        mAdLoadType = AdLoadType.AD_UNLOAD
        mAdListener?.onCompleted()
        mAdListener?.onClose(true)
    }

    override fun onInterstitialAdShowSucceeded() {
        stopAdLoadTimeOut()
        mAdListener?.onShow()
    }

    override fun onInterstitialAdShowFailed(error: IronSourceError?) {
        stopAdLoadTimeOut()
        // A failed show resets the state so that a reload can start.
        mAdLoadType = AdLoadType.AD_UNLOAD
        mAdListener?.onShowFailed(error?.errorCode, error?.errorMessage)
    }

    override fun onInterstitialAdClicked() {
        mAdListener?.onClick()
    }

}
