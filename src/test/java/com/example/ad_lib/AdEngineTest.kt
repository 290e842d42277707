/*
 * Drives AdEngine with HeldAd, an interstitial whose fill or failure arrives only when a test
 * calls fill() or fail(), and with Recorder, which logs the AdChainListener calls the engine
 * passes on. engineOn puts a business under "HELD" in the shared AdManager.mBusinessMap, so each
 * later call replaces the one before, and then starts the engine's first load. Looper time moved
 * by idle() decides when the engine's show wait and reload delays run out. The remaining tests
 * reach the reward path through WCommercialSDK, and IsRewardAd and IsInsertAd directly.
 */
package com.example.ad_lib

import android.app.Activity
import android.content.Context
import com.example.ad_lib.ad.ADType
import com.example.ad_lib.ad.AdManager
import com.example.ad_lib.ad.base.AdChainListener
import com.example.ad_lib.ad.base.AdEngine
import com.example.ad_lib.ad.base.IAd
import com.example.ad_lib.ad.base.IAdBusiness
import com.example.ad_lib.ad.base.IInsertAd
import com.example.ad_lib.ad.ironSource.IsInsertAd
import com.example.ad_lib.ad.ironSource.IsRewardAd
import com.example.ad_lib.bean.AdConfigBean
import com.example.ad_lib.online_cofig.BMSSerViceModule
import com.example.ad_lib.sdk.WCommercialSDK
import org.junit.Assert.assertEquals
import java.lang.ref.WeakReference
import org.junit.Test
import org.robolectric.Robolectric

/** AdEngine's show time-out and back-off, the ad-type order of AdManager, and the reward flag. */
class AdEngineTest : SdkTest() {

    /** An interstitial whose loads answer only when the test says. */
    private class HeldAd : IInsertAd() {
        /**
         * Counts every load, including the reloads the engine schedules after a failed fill.
         */
        var loads = 0
        var shows = 0
        /**
         * Stays false until fill(), so isReady() tells the engine whether a show can go ahead at
         * once.
         */
        private var ready = false
        override fun load(adPosition: String?, adListener: AdChainListener?) {
            // The position and listener are kept so that reLoadAd, fill and fail can reach the
            // engine's listener later.
            mAdPosition = adPosition
            mAdListener = adListener
            loads++
        }
        override fun reLoadAd() = load(mAdPosition, mAdListener)
        override fun show(fromType: String) {
            shows++
        }
        override fun destroy() {}
        override fun isReady() = ready
        override fun getAdType() = ADType.INSERT
        /**
         * ready is set before onFill is called, so isReady() already returns true while the engine
         * handles the fill.
         */
        fun fill() {
            ready = true
            mAdListener?.onFill(this, 0f)
        }
        /**
         * Reports a failed fill with error code 1 and leaves ready as it was.
         */
        fun fail() = mAdListener?.onFillFailed(1, "no fill")
    }

    /**
     * Keeps, in order, the listener calls whose effect the tests check; show, completion and click
     * calls are not recorded.
     */
    private class Recorder : AdChainListener {
        val got = mutableListOf<String>()
        override fun onRequest() {}
        override fun onLoad() { got.add("load") }
        override fun onFill(ad: IAd?, adFillTime: Float?) { got.add("fill") }
        override fun onFillFailed(errorCode: Int?, msg: String?, adFillTime: Float?) { got.add("fillFailed") }
        override fun onShow(fromAdType: String?) {}
        override fun onShowFailed(errorCode: Int?, msg: String?, fromAdType: String?) { got.add("showFailed($errorCode, $fromAdType)") }
        override fun onClose(isUserRewarded: Boolean, fromAdType: String?) { got.add("close($isUserRewarded)") }
        override fun onCompleted(fromAdType: String?) {}
        override fun onClick(fromAdType: String?) {}
    }

    private fun engineOn(ad: HeldAd, listener: AdChainListener): AdEngine {
        // The business is stored under the same name given to AdConfigBean below; createInsertAd
        // hands back the test's ad and the other creators return null.
        AdManager.mBusinessMap["HELD"] = object : IAdBusiness() {
            override fun init(activity: Activity, appId: String, appKey: String, appToken: String) {}
            override fun createNativeAd(): IAd? = null
            override fun createBannerAd(): IAd? = null
            override fun createVideoAd(): IAd? = null
            override fun createInsertAd(): IAd = ad
            override fun createRewardAd(): IAd? = null
            override fun destroy(context: Context) {}
        }
        // loadAd runs here, so the engine has asked for its first load before any test calls
        // showAd.
        return AdEngine(ADType.INSERT, ADType.INSERT, AdConfigBean(ADType.INSERT, "HELD", "held")).apply { loadAd(listener) }
    }

    @Test
    fun showWaitsFiveSecondsForAFillAndIgnoresALaterOne() {
        start()
        val ad = HeldAd()
        val recorder = Recorder()
        val engine = engineOn(ad, recorder)
        engine.showAd(ADType.INSERT)
        idle(4_000)
        // The fill arrives 4 s after showAd, inside the wait, and the pending show takes place:
        // shows becomes 1.
        ad.fill()
        assertEquals(1, ad.shows)
        // With the ad now ready, a second showAd shows at once without any idling.
        engine.showAd(ADType.INSERT)
        assertEquals(2, ad.shows)

        val late = HeldAd()
        val lateRecorder = Recorder()
        engineOn(late, lateRecorder).showAd(ADType.INSERT)
        // After 5 s with no fill the wait ends, and the listener gets showFailed with code 1000001
        // and the ad type.
        idle(5_000)
        assertEquals(listOf("showFailed(1000001, INSERT)"), lateRecorder.got)
        // A fill after the wait has ended does not start the abandoned show.
        late.fill()
        assertEquals(0, late.shows)
    }

    @Test
    fun failedFillsAreRetriedWithGrowingDelays() {
        start()
        val ad = HeldAd()
        engineOn(ad, Recorder())
        // After the first failed fill the reload is due at 2 s: at 1.9 s loads is still 1, and at
        // 2.0 s it is 2.
        ad.fail()
        idle(1_900)
        assertEquals(1, ad.loads)
        idle(100)
        assertEquals(2, ad.loads)
        // A second failure in a row waits 4 s: at 3.9 s loads stays at 2, and at 4.0 s it becomes
        // 3.
        ad.fail()
        idle(3_900)
        assertEquals(2, ad.loads)
        idle(100)
        assertEquals(3, ad.loads)
        // A fill between failures resets the delay, so the next failure reloads after 2 s again.
        ad.fill()
        ad.fail()
        idle(2_000)
        assertEquals(4, ad.loads)
    }

    @Test
    fun rewardRequestShowsTheFirstReadyTypeOfTheOnlineOrder() {
        start()
        // RVLIST [2, 1] puts type 2 first, so the reward request shows it; both callbacks and
        // AD_RV_show's w_show carry 2, the number JobsTest sees for the interstitial.
        BMSSerViceModule.parseRvRequestType("{\"RVLIST\": [2, 1]}")
        WCommercialSDK.showRewardAd()
        idle()
        assertEquals(listOf("onRewardVideoShow(2)", "onRewardVideoFinish(2)"), callbacks)
        assertEquals(2, event("AD_RV_show").getInt("w_show"))

        // With [4, 1] the callbacks report type 1 and the newest event ending in _show is
        // AD_Splash_show; drop(2) skips the first request's two callbacks.
        BMSSerViceModule.parseRvRequestType("{\"RVLIST\": [4, 1]}")
        WCommercialSDK.showRewardAd()
        idle()
        assertEquals(listOf("onRewardVideoShow(1)", "onRewardVideoFinish(1)"), callbacks.drop(2))
        assertEquals("AD_Splash_show", eventNames().last { it.endsWith("_show") })

        // An empty list still leads to a show, and its event carries type 1.
        BMSSerViceModule.parseRvRequestType("{\"RVLIST\": []}")
        WCommercialSDK.showRewardAd()
        idle()
        assertEquals("AD_RV_show", eventNames().last { it.endsWith("_show") })
        assertEquals(1, event("AD_RV_show").getInt("w_show"))
    }

    @Test
    fun rewardIsReportedOnlyForTheAdThatEarnedIt() {
        // The ad is built directly, with no start(), and its listener is set by hand.
        val ad = IsRewardAd()
        val recorder = Recorder()
        ad.mAdListener = recorder
        // The reward before the first close makes that close report true; the second close, with
        // no new reward, reports false, so the flag is cleared once it has been reported.
        ad.onRewardedVideoAdRewarded(null)
        ad.onRewardedVideoAdClosed()
        ad.onRewardedVideoAdClosed()
        assertEquals(listOf("close(true)", "close(false)"), recorder.got)
    }

    @Test
    fun aLoadWithNoActivityFailsAndLetsTheNextLoadRun() {
        // Both ad classes go through the same steps in turn, each with a fresh Recorder.
        for (ad in listOf(IsRewardAd(), IsInsertAd())) {
            val recorder = Recorder()
            // The first load runs with no Activity in WCommercialSDK.activityRef and reports
            // fillFailed.
            ad.load("p", recorder)
            WCommercialSDK.activityRef = WeakReference(Robolectric.buildActivity(Activity::class.java).get())
            // Once an Activity is in place, this load goes ahead and reports onLoad, recorded as
            // load, so the failed load did not block it.
            ad.load("p", recorder)
            // Cleared again so that the next ad class also starts with no Activity.
            WCommercialSDK.activityRef = WeakReference(null)
            assertEquals(listOf("fillFailed", "load"), recorder.got)
        }
    }
}
