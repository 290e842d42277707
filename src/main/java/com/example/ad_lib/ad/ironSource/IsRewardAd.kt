/*
 * Wraps the IronSource rewarded-video API behind the IRewardAd contract and forwards its callbacks
 * to the current AdChainListener. The load method skips the request if a video is cached or
 * loading. Otherwise it starts a timeout and asks IronSource to load on the UI thread. Fill is
 * reported later, when the availability callback fires. A reward is recorded during playback and
 * passed to the listener on close.
 */
package com.example.ad_lib.ad.ironSource

import com.example.ad_lib.ad.base.AdChainListener
import com.example.ad_lib.ad.base.AdLoadType
import com.example.ad_lib.ad.base.IRewardAd
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.utils.ThreadUtils
import com.example.ad_lib.utils.log
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

class IsRewardAd : IRewardAd(), RewardedVideoListener {
    /**
     * Set by the reward callback and handed to onClose, then cleared so the next show starts
     * unrewarded.
     */
    private var isUserRewarded: Boolean = false
    override fun load(adPosition: String?, adListener: AdChainListener?) {
        mAdPosition = adPosition
        mAdListener = adListener

        // isReady also marks the state as loaded when IronSource already holds a video.
        if (isReady()) {
            log("IS激励视频广告已缓存，无须重复加载")
            return
        }

        if (mAdLoadType == AdLoadType.AD_LOADING) {
            log("IS激励视频广告加载中，无须重复加载")
            return
        }

        // The timeout runs until the availability callback, an open, a close, a show failure or
        // the activity-null branch stops it.
        startAdLoadTimeOut()
        mAdLoadType = AdLoadType.AD_LOADING
        mStartLoadTimeMills = System.currentTimeMillis()

        // With no live activity the load fails at once with code 999999, and the state returns to
        // unloaded so a later load can retry.
        if (WCommercialSDK.activityRef.get() != null) {
            ThreadUtils.runOnUIThread {
                IronSource.loadRewardedVideo()
            }
            // onLoad only means the request started; fill arrives through
            // onRewardedVideoAvailabilityChanged.
            mAdListener?.onLoad()
        } else {
            stopAdLoadTimeOut()
            mAdLoadType = AdLoadType.AD_UNLOAD
            mAdListener?.onFillFailed(999999, "activity null")
        }
    }

    override fun show(fromType: String) {
        if (isReady()) {
            IronSource.showRewardedVideo()
        } else {
            mAdListener?.onShowFailed(999999, "video not ready")
        }
    }

    init {
        IronSource.setRewardedVideoListener(this)
    }

    /**
     * Side effect: a true result moves mAdLoadType to AD_LOADED.
     */
    override fun isReady(): Boolean {
        val isAvailable = IronSource.isRewardedVideoAvailable()
        if (isAvailable) mAdLoadType = AdLoadType.AD_LOADED
        return isAvailable
    }

    override fun destroy() {

    }

    override fun getAdType(): String {
        return "REWARD"
    }

    override fun onRewardedVideoAdOpened() {
        stopAdLoadTimeOut()
        mAdListener?.onShow()
        mStartLoadTimeMills = System.currentTimeMillis()
    }

    override fun onRewardedVideoAdClosed() {
        stopAdLoadTimeOut()
        mAdListener?.onClose(isUserRewarded)
        isUserRewarded = false
    }

    /**
     * A false availability is ignored, so the load state is left unchanged.
     */
    override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
        if (available) {
            stopAdLoadTimeOut()
            mAdLoadType = AdLoadType.AD_LOADED
            // The elapsed milliseconds since load started go through changeMillToSecond before
            // being reported.
            mAdListener?.onFill(this, changeMillToSecond(System.currentTimeMillis() - mStartLoadTimeMills))
        }
    }

    override fun onRewardedVideoAdStarted() {

    }

    override fun onRewardedVideoAdEnded() {
        mAdListener?.onCompleted()
    }

    override fun onRewardedVideoAdRewarded(placement: Placement?) {
        isUserRewarded = true
    }

    override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
        stopAdLoadTimeOut()
        // Resetting to unloaded lets load or reLoadAd request a fresh video.
        mAdLoadType = AdLoadType.AD_UNLOAD
        mAdListener?.onShowFailed(error?.errorCode, error?.errorMessage)
    }

    override fun onRewardedVideoAdClicked(placement: Placement?) {
        mAdListener?.onClick()
    }

    /**
     * Reuses the position and listener stored by the last load call.
     */
    override fun reLoadAd() {
        load(mAdPosition, mAdListener)
    }

}
