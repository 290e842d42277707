/*
 * Shows an ironSource banner over the current activity's content view and passes the SDK's banner
 * callbacks on to an AdChainListener. load creates the banner and attaches a BannerListener. It
 * then posts to the content view, which adds the banner hidden and starts the SDK load on the UI
 * thread; show later makes it visible. adView is the shared state: it is set as soon as the banner
 * is created, and isReady, hideBanner and destroy all key off it. The inherited mAdLoadType,
 * timeout and start time follow each load from its start to a fill or a failure.
 */
package com.example.ad_lib.ad.ironSource

import android.graphics.Color
import android.view.Gravity
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import com.example.ad_lib.ad.base.AdChainListener
import com.example.ad_lib.ad.base.AdLoadType
import com.example.ad_lib.ad.base.IBannerAd
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.utils.log
import com.example.ad_lib.utils.ThreadUtils
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener

class IsBanner : IBannerAd() {

    /**
     * Holds the SDK banner from creation until hideBanner, destroy or a failed load clears it.
     * While it is non-null, isReady reports a cached ad.
     */
    private var adView: IronSourceBannerLayout? = null
    /**
     * The activity's android.R.id.content view. The banner is added to it and removed from it, and
     * UI work is posted through it.
     */
    private var rootView: ViewGroup? = null


    /**
     * Unlike destroy, this removes the view at once rather than through a post, and reports
     * onClose(false). It does nothing when no banner is held.
     */
    override fun hideBanner() {
        adView?.let {
            IronSource.destroyBanner(it)
            rootView?.removeView(it)
            adView = null
            mAdListener?.onClose(false)
        }
    }

    override fun reLoadAd() {
        load(mAdPosition, mAdListener)
    }

    /**
     * Returns early when a banner is already held or a load is in flight, so repeated calls start
     * at most one SDK load.
     */
    override fun load(adPosition: String?, adListener: AdChainListener?) {
        mAdPosition = adPosition
        mAdListener = adListener
        //已经有缓存广告,则不再加载
        if (isReady()) {
            "Banner广告已缓存，无须重复加载".log()
            return
        }
        //广告正在加载中，则不再加载
        if (mAdLoadType == AdLoadType.AD_LOADING) {
            "Banner广告广告加载中，无须重复加载".log()
            return
        }
        startAdLoadTimeOut()
        mAdLoadType = AdLoadType.AD_LOADING
        mStartLoadTimeMills = System.currentTimeMillis()
        // 创建横幅广告视图
        val activity = WCommercialSDK.activityRef.get() ?: return
        val banner = IronSource.createBanner(activity, ISBannerSize.BANNER)
        if (banner != null) {
            // adView is assigned before any fill arrives, so from here on isReady returns true and
            // a second load stops at the cached check.
            adView = banner
            banner.setBannerListener(object : BannerListener {
                override fun onBannerAdLoaded() {
                    stopAdLoadTimeOut()
                    mAdLoadType = AdLoadType.AD_LOADED
                    // The elapsed time is measured from the load start: a start at 1000 ms and a
                    // fill at 3500 ms pass 2500 ms to changeMillToSecond.
                    adListener?.onFill(
                        this@IsBanner,
                        changeMillToSecond(System.currentTimeMillis() - mStartLoadTimeMills)
                    )
                    // Restarts the clock at fill, and show restarts it again on display.
                    mStartLoadTimeMills = System.currentTimeMillis()
                }

                override fun onBannerAdLoadFailed(error: IronSourceError) {
                    stopAdLoadTimeOut()
                    mAdLoadType = AdLoadType.AD_UNLOAD
                    // The unfilled banner is dropped, so isReady turns false and the next load
                    // builds a new one.
                    destroy()
                    adListener?.onFillFailed(
                        error.errorCode,
                        error.errorMessage
                    )
                    mStartLoadTimeMills = System.currentTimeMillis()
                }

                override fun onBannerAdClicked() {
                    adListener?.onClick()
                }


                override fun onBannerAdScreenPresented() {
                    adListener?.onShow()
                }

                override fun onBannerAdLeftApplication() {
                    // adView is kept, so a later isReady still returns true and sets the state
                    // back to AD_LOADED.
                    mAdLoadType = AdLoadType.AD_UNLOAD
                    adListener?.onClose(false)
                }

                override fun onBannerAdScreenDismissed() {

                }
            })
            rootView = activity.findViewById(android.R.id.content)
            // post returns null only when rootView is null. The block runs later on the UI thread,
            // after the listener is set.
            val posted = rootView?.post {
                //设置横幅广告位置
                val bannerStyleConfig = WCommercialSDK.getSdkConfig()?.bannerStyleConfig
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
                )
                if (bannerStyleConfig != null) {
                    // Any non-zero location puts the banner at the top; 0, or a missing style
                    // config, puts it at the bottom.
                    params.gravity = if (bannerStyleConfig.location != 0) {
                        Gravity.TOP
                    } else {
                        Gravity.BOTTOM
                    }
                    //设置背景
                    bannerStyleConfig.backgroundColor?.let {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, such as one without a leading #.
                        banner.setBackgroundColor(Color.parseColor(it))
                    }
                } else {
                    params.gravity = Gravity.BOTTOM
                }
                adView?.layoutParams = params
                rootView?.addView(adView)
                // The banner stays attached but hidden until show sets it VISIBLE.
                adView?.visibility = GONE
                ThreadUtils.runOnUIThread { IronSource.loadBanner(adView) }
                adListener?.onLoad()
            }
            // Without a content view to attach to, loading is reported as failed below
            if (posted != null) return
        }
        adListener?.onFillFailed(null, "IronSource.createBanner returned null")

    }

    /**
     * Posting puts this after the attach block queued by load on the same view. If rootView is
     * null, nothing is shown and onShow is not called.
     */
    override fun show(fromType: String) {
        rootView?.post {
            adView?.visibility = VISIBLE
            mAdListener?.onShow()
            mStartLoadTimeMills = System.currentTimeMillis()
        }
    }

    override fun destroy() {
        // Like hideBanner, this destroys the SDK banner and clears adView, but reports no close.
        val banner = adView
        // adView is cleared first, so isReady turns false at once. The posted removal uses the
        // captured local, because adView is already null when it runs.
        adView = null
        banner?.let { IronSource.destroyBanner(it) }
        rootView?.post {
            rootView?.removeView(banner)
        }
    }

    /**
     * Besides answering, this sets mAdLoadType to AD_LOADED whenever a banner is held, even one
     * that is still loading.
     */
    override fun isReady(): Boolean {
        val isReady = adView != null
        if (isReady) {
            mAdLoadType = AdLoadType.AD_LOADED
        }
        return isReady
    }

    override fun getAdType(): String {
        return "BANNER"
    }
}
