package com.example.ad_lib.ad.base

/**
 * The chain of ad events, from the ad object up through AdEngine to the cache manager. fromAdType
 * is the entry the ad is shown for (REWARD, INSERT, BANNER, NATIVE, SPLASH); an ad leaves it out
 * and AdEngine fills it in.
 */
interface AdChainListener {
    fun onRequest()

    fun onLoad()

    fun onFill(ad: IAd?, adFillTime: Float?)

    fun onFillFailed(errorCode: Int?, msg: String?, adFillTime: Float? = null)

    fun onShow(fromAdType: String? = null)

    fun onShowFailed(errorCode: Int? = null, msg: String? = null, fromAdType: String? = null)

    fun onClose(isUserRewarded: Boolean, fromAdType: String? = null)

    fun onCompleted(fromAdType: String? = null)

    fun onClick(fromAdType: String? = null)
}
