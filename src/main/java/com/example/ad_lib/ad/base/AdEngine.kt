/*
 * Runs one ad slot of a given type for one ad network. loadAd finds the network in
 * AdManager.mBusinessMap, creates the IAd and loads it through a wrapping listener that logs each
 * event and forwards it to the caller's AdChainListener. A failed fill schedules a reload with
 * exponential backoff, while a close or a show failure reloads at once. showAd either shows a
 * ready ad or reloads and sets a pending flag so that onFill shows it, guarded by a 5-second
 * timer. showAd relies on the adObject from an earlier loadAd, and without one it only starts the
 * timeout.
 */
package com.example.ad_lib.ad.base

import android.os.CountDownTimer
import com.example.ad_lib.ad.ADType
import com.example.ad_lib.ad.AdManager
import com.example.ad_lib.bean.AdConfigBean
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.utils.SpUtils
import com.example.ad_lib.utils.ThreadUtils
import com.example.ad_lib.utils.log
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * @param adType type:BANNER, type: INSERT, type: REWARD, type: VIDEO, type: NATIVE scene
 * @param fromAdType : 区别入口，BANNER、INSERT、REWARD
 */
class AdEngine(val adType: String, var fromAdType: String, private val adConfigBean: AdConfigBean?) {

    /**
     * Replaced by the ad delivered in onFill, so it can differ from the object createAd returned.
     */
    var adObject: IAd? = null
        private set
    /**
     * Consecutive fill failures, kept as a Double for pow and min; reset to 0 on every fill.
     */
    private var retryAttempt = 0.0
    private var mAdChainListener: AdChainListener? = null
    /**
     * Set when a show is requested before the ad is ready, so that onFill shows it; cleared on
     * show, on fill failure with a pending show, and on timeout.
     */
    private var isNeedShowAd: Boolean = false
    private var mLoadingTimer: CountDownTimer? = null
    /**
     * Set when the 5-second timer expires so that a late fill does not show an ad the caller was
     * already told had failed; reset when a new timer starts.
     */
    var mIsAdLoadingTimeOut: Boolean = false

    val isReady: Boolean
        get() = adObject?.isReady() == true

    /**
     * isShow true makes the first successful fill show the ad at once; each call replaces adObject
     * and the stored listener.
     */
    fun loadAd(adChainListener: AdChainListener?, isShow: Boolean = false) {
        isNeedShowAd = isShow
        mAdChainListener = adChainListener
        val business = adConfigBean?.business
        if (business == null) {
            adChainListener?.onShowFailed(msg = "广告商为空", fromAdType = fromAdType)
            log("广告商为空")
            return
        }
        val adPosition = adConfigBean?.adPosition

        val adBusiness = AdManager.mBusinessMap[business] ?: run {
            adChainListener?.onShowFailed(msg =  "没有该模块广告：$business", fromAdType = fromAdType)
            log("adBusiness = null, 没有该模块广告：$business")
            return
        }
        // createAd gives null for an unknown adType, and the load call below then does nothing.
        adObject = adBusiness.createAd(adType)
        val listener = object : AdChainListener {
            override fun onRequest() {
                log("$business $adType ${adObject?.mAdPosition} onRequest")
                adChainListener?.onRequest()
            }

            override fun onLoad() {
                log("$business $adType ${adObject?.mAdPosition} businessName onLoad")
                adChainListener?.onLoad()
            }

            // Resetting retryAttempt restarts the backoff at 2 s after the next failure.
            override fun onFill(ad: IAd?, adFillTime: Float?) {
                log("$business $adType ${adObject?.mAdPosition} onFill adFillTime: $adFillTime s")
                retryAttempt = 0.0
                adObject = ad
                adChainListener?.onFill(ad, adFillTime)
                if(isNeedShowAd){
                    if(!mIsAdLoadingTimeOut)showAd(fromAdType)
                }
            }

            override fun onFillFailed(errorCode: Int?, msg: String?, adFillTime: Float?) {
                log("$business $adType ${adObject?.mAdPosition} onFillFailed errorCode: $errorCode msg: $msg" )
                // A pending show is reported as failed to the SDK callback for the entry, and the
                // loading dialog is hidden.
                if(isNeedShowAd){
                    when(fromAdType){
                        "BANNER" ->{
                            WCommercialSDK.mWCommercialAdCallBack?.onBannerShowFail(msg)
                            WCommercialSDK.hideLoadingDialog()
                        }
                        "REWARD" -> {
                            WCommercialSDK.mWCommercialAdCallBack?.onRewardVideoShowFail(msg,ADType.getAdTypeValue(adType))
                            WCommercialSDK.hideLoadingDialog()
                        }
                        "INSERT" -> {
                            WCommercialSDK.mWCommercialAdCallBack?.onInterstitialShowFail(msg,ADType.getAdTypeValue(adType))
                            WCommercialSDK.hideLoadingDialog()
                        }
                    }
                   isNeedShowAd = false
                }
                // Failure n waits 2^min(6, n) seconds: the first waits 2 s, the second 4 s, and
                // the sixth and later 64 s.
                retryAttempt++

                // exponential backoff, capped at 2^6 seconds
                val delayMillis = TimeUnit.SECONDS.toMillis( 2.0.pow( min( 6.0, retryAttempt ) ).toLong() )
                log("$business $adType ${adObject?.mAdPosition} retryAttempt $retryAttempt delayMillis: $delayMillis ")
                // The reload uses whatever adObject holds when the delayed task runs.
                ThreadUtils.mMainHandler.postDelayed({
                        adObject?.reLoadAd() }, delayMillis );
                cancelLoadingTimer()
                adChainListener?.onFillFailed(errorCode, msg)
            }

            override fun onShow(fromAdType: String?, ) {
                log("$business $adType ${adObject?.mAdPosition} onShow")
                // The engine's fromAdType is forwarded rather than the parameter, so listeners see
                // the entry set by the last showAd.
                adChainListener?.onShow(this@AdEngine.fromAdType)
                if("INSERT" == adType){
                    // Counts interstitial displays under KEY_INTER_DISPLAY_TIMES by reading the
                    // stored value and saving it plus one.
                    SpUtils.obtain().save("KEY_INTER_DISPLAY_TIMES",SpUtils.obtain().getInt("KEY_INTER_DISPLAY_TIMES", 0) + 1)
                }
                if("INSERT" == adType || "REWARD" == adType){
                    WCommercialSDK.hideLoadingDialog()
                }
            }

            override fun onShowFailed(errorCode: Int?, msg: String?, fromAdType: String?) {
                log("$business $adType ${adObject?.mAdPosition} onShowFailed errorCode: $errorCode msg: $msg" )
                cancelLoadingTimer()
                // Reloading here keeps a fresh ad available for the next show.
                adObject?.reLoadAd()
                adChainListener?.onShowFailed(fromAdType = this@AdEngine.fromAdType)
            }

            override fun onClose(isUserRewarded: Boolean,fromAdType: String?) {
                log("$business $adType ${adObject?.mAdPosition} onClose" )
                cancelLoadingTimer()
                adObject?.reLoadAd()
                adChainListener?.onClose(isUserRewarded,this@AdEngine.fromAdType)

            }

            override fun onCompleted(fromAdType: String?) {
                log("$business $adType ${adObject?.mAdPosition} onCompleted" )
                adChainListener?.onCompleted(this@AdEngine.fromAdType)
            }

            override fun onClick(fromAdType: String?) {
                log("$business $adType ${adObject?.mAdPosition} onClick")
                adChainListener?.onClick(this@AdEngine.fromAdType)
            }
        }

        adObject?.load(adPosition!!, listener)
    }


    /**
     * If the ad is ready it is shown, and any timer is cancelled. Otherwise a 5-second timeout
     * starts, the show is marked pending and a reload is requested.
     */
    fun showAd(fromAdType: String) {
        // Stored so that callbacks and the timeout report this entry.
        this@AdEngine.fromAdType = fromAdType
        if (isReady) {
            isNeedShowAd = false
            cancelLoadingTimer()
            adObject?.show(fromAdType)
        }else{
            startLoadingTimeOut()
            isNeedShowAd = true
            adObject?.reLoadAd()
        }

    }

    private fun startLoadingTimeOut(){
        ThreadUtils.runOnUIThread {
            mIsAdLoadingTimeOut = false
            // Cancelling the previous timer means only one countdown can fire per engine.
            if(mLoadingTimer != null){
                mLoadingTimer?.cancel()
                mLoadingTimer = null
            }
            // Runs for 5000 ms with 1000 ms ticks; only the finish matters.
            mLoadingTimer = object : CountDownTimer(5 * 1000,1 * 1000){
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    isNeedShowAd = false
                    mIsAdLoadingTimeOut = true
                    // Reports error code 1000001 to the listener saved by loadAd.
                    mAdChainListener?.onShowFailed(1000001, "AD show failed,Please again later",fromAdType)
                    WCommercialSDK.hideLoadingDialog()
                }

            }
            mLoadingTimer?.start()
        }
    }

    private fun cancelLoadingTimer(){
        // Only stops the countdown; mIsAdLoadingTimeOut keeps its current value.
        mLoadingTimer?.cancel()
    }
}
