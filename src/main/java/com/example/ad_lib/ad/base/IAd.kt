/*
 * Base class for every ad. It holds the position, listener, load state and load start time, and
 * gives subclasses a main-thread load timeout and a milliseconds-to-seconds helper. Subclasses
 * call startAdLoadTimeOut when a request starts and stopAdLoadTimeOut from each load callback.
 */
package com.example.ad_lib.ad.base

import com.example.ad_lib.utils.ThreadUtils
import com.example.ad_lib.utils.log

abstract class IAd {

    var mAdPosition: String? = null
    var mAdListener: AdChainListener? = null
    var mAdLoadType: AdLoadType = AdLoadType.AD_UNLOAD
    var mStartLoadTimeMills: Long = 0L

    /**
     * A load that has not answered within LOAD_TIME_OUT_MILLS is given up: the ad returns to
     * AD_UNLOAD, so a later load may run, and the listener gets onFillFailed.
     */
    private val loadTimeOut = Runnable {
        log("${getAdType()} $mAdPosition load time out")
        mAdLoadType = AdLoadType.AD_UNLOAD
        mAdListener?.onFillFailed(
            LOAD_TIME_OUT_CODE,
            "load time out",
            changeMillToSecond(System.currentTimeMillis() - mStartLoadTimeMills)
        )
    }

    fun startAdLoadTimeOut() {
        // Removing first keeps at most one pending timeout per ad, so a reload restarts the 30 s
        // count.
        ThreadUtils.mMainHandler.removeCallbacks(loadTimeOut)
        ThreadUtils.mMainHandler.postDelayed(loadTimeOut, LOAD_TIME_OUT_MILLS)
    }

    fun stopAdLoadTimeOut() {
        ThreadUtils.mMainHandler.removeCallbacks(loadTimeOut)
    }

    /**
     * For example, 2500 ms gives 2.5 s.
     */
    fun changeMillToSecond(mills: Long): Float = mills / 1000f

    abstract fun load(adPosition: String?, adListener: AdChainListener?)

    abstract fun reLoadAd()

    abstract fun show(fromType: String)

    abstract fun destroy()

    abstract fun isReady(): Boolean

    abstract fun getAdType(): String

    companion object {
        const val LOAD_TIME_OUT_MILLS = 30 * 1000L
        const val LOAD_TIME_OUT_CODE = 1000002
    }
}
