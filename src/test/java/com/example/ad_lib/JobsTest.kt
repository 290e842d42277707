/*
 * Runs each public job of WCommercialSDK through the example host: start() creates
 * ExampleActivity, which registers its callback, and the assertions then read what the SDK left
 * behind. The evidence comes from the host's callback list, events logged under the
 * ThinkingAnalytics tag, values stored through SpUtils, and requests seen by LocalConfigApp's
 * config server. Robolectric shadows supply the device side, and dialogs, toasts, logs, permission
 * requests and the vibrator are read back from them.
 */
package com.example.ad_lib

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Vibrator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.example.ad_lib.ad.ADType
import com.example.ad_lib.ad.AdCacheManger
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.utils.SpUtils
import com.example.ad_lib.utils.ThinkingAnalyticsSDKUtils
import com.example.host.LocalConfigApp
import com.ironsource.adqualitysdk.sdk.bridge.ImpressionBridge
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.utils.IronSourceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** One test a job of the SDK, run from the example host as an app runs it. */
class JobsTest : SdkTest() {

    @Test
    fun initReadsTheConfigAndStartsItsParts() {
        start()
        assertEquals("ad_lib_demo", WCommercialSDK.getSdkConfig()!!.requestConfig.app_name)
        assertNotNull(ThinkingAnalyticsSDKUtils.instance)
        // takeRequest returns the first request the config server got during init, which carries
        // app_name and version as query parameters.
        val request = LocalConfigApp.configServer.takeRequest()
        assertEquals("ad_lib_demo", request.requestUrl!!.queryParameter("app_name"))
        assertEquals("1.0", request.requestUrl!!.queryParameter("version"))
        // The -1 default comes back only when the key is missing, so 0 shows that init stored the
        // trigger counter.
        assertEquals(0, SpUtils.obtain().getInt("KEY_INTER_TRIGGER_TIMES", -1))
    }

    @Test
    fun registerSDKCallBackPreloadsTheConfiguredAdsAndRechecksEveryMinute() {
        start()
        // start() has already cached reward, interstitial and banner ads; the banner reports a
        // load event where the other two report fill.
        listOf(ADType.REWARD, ADType.INSERT, ADType.BANNER).forEach { assertTrue(it, AdCacheManger.isCacheDone(it)) }
        assertTrue(eventNames().containsAll(listOf("AD_RV_fill", "AD_Inter_fill", "AD_Banner_load")))
        // The server had no config (404), so each minute's check asks again.
        val asked = LocalConfigApp.configServer.requestCount
        idle(60_000)
        await { LocalConfigApp.configServer.requestCount > asked }
        // The minute of looper time brought exactly one new config request.
        assertEquals(asked + 1, LocalConfigApp.configServer.requestCount)
    }

    @Test
    fun bannerShowsWhereTheStyleConfigSaysAndHides() {
        start()
        WCommercialSDK.showBannerAd()
        idle()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // single() also checks that the banner was added to the content view just once.
        val banner = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<IronSourceBannerLayout>().single()
        assertEquals(View.VISIBLE, banner.visibility)
        // Bottom gravity and the #202020 background both come from the banner style config.
        assertEquals(Gravity.BOTTOM, (banner.layoutParams as FrameLayout.LayoutParams).gravity)
        assertEquals(Color.parseColor("#202020"), (banner.background as ColorDrawable).color)
        // AD_Revenue's w_type tells the ad kind: 3 here for the banner, 1 for the rewarded ad and
        // 2 for the interstitial below.
        assertEquals(3, event("AD_Revenue").getInt("w_type"))
        WCommercialSDK.hideBannerAd()
        idle()
        // Hiding removes the layout from the view tree instead of changing its visibility.
        assertNull(banner.parent)
        assertEquals(listOf("onBannerShow", "onBannerRemoved"), callbacks)
        assertEquals(listOf("AD_Banner_show", "AD_Banner_close"), eventNames().filter { it == "AD_Banner_show" || it == "AD_Banner_close" })
    }

    @Test
    fun rewardedAdShowsBehindTheLoadingDialogAndRewards() {
        start()
        WCommercialSDK.showRewardAd()
        // The loading dialog is already up when showRewardAd returns, before the looper runs, and
        // it is gone once the ad has shown.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf("onRewardVideoShow(1)", "onRewardVideoFinish(1)"), callbacks)
        assertTrue(eventNames().containsAll(listOf("AD_RV_request", "AD_RV_show", "AD_RV_close")))
        assertEquals(1, event("AD_Revenue").getInt("w_type"))
    }

    @Test
    fun interstitialShowsAndIsCounted() {
        start()
        WCommercialSDK.showInterAd()
        idle()
        assertEquals(listOf("onInterstitialShow(2)", "onInterstitialClose(2)"), callbacks)
        // This is the display counter that InterstitialRulesTest resets when it checks the cap.
        assertEquals(1, SpUtils.obtain().getInt("KEY_INTER_DISPLAY_TIMES", 0))
        assertEquals(2, event("AD_Inter_show").getInt("w_show"))
        assertEquals(2, event("AD_Revenue").getInt("w_type"))
    }

    @Test
    fun emptyAppKeyGivesTheFailCallbacks() {
        // The first business entry's appKey is emptied before start(), so the ad setup that
        // start() triggers runs with no key.
        WCommercialSDK.getSdkConfig()!!.business[0].appKey = ""
        start()
        WCommercialSDK.showInterAd()
        WCommercialSDK.showBannerAd()
        WCommercialSDK.showRewardAd()
        // 31 s of looper time lets each of the three requests fail and report it, and the loading
        // dialog must be closed by then.
        idle(31_000)
        assertTrue(callbacks.toString(), callbacks.any { it.startsWith("onInterstitialShowFail(2") })
        assertTrue(callbacks.toString(), callbacks.any { it.startsWith("onBannerShowFail(") })
        assertTrue(callbacks.toString(), callbacks.any { it.startsWith("onRewardVideoShowFail(1") })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // A later banner request, given 6 s, still does not reach onBannerShow.
        WCommercialSDK.showBannerAd()
        idle(6_000)
        assertFalse(callbacks.toString(), callbacks.contains("onBannerShow"))
    }

    @Test
    @Config(application = Application::class)
    fun adRequestsBeforeInitReportTheFailure() {
        WCommercialSDK.showRewardAd()
        WCommercialSDK.showInterAd()
        val logged = ShadowLog.getLogsForTag("WCommercialSDK").map { it.msg }
        assertTrue(logged.containsAll(listOf("激励视频广告请求展示失败：商业化SDK未初始化完成", "插屏广告请求展示失败：商业化SDK未初始化完成")))
    }

    @Test
    fun splashAdShowsOnEachReturnToForeground() {
        start()
        // The launch in start() counts as the first splash display and the return as the second,
        // each with its own AD_Splash_show event.
        assertEquals(1, SpUtils.obtain().getInt("KEY_SPLASH_DISPLAY_TIMES", 0))
        backgroundAndReturn()
        assertEquals(2, SpUtils.obtain().getInt("KEY_SPLASH_DISPLAY_TIMES", 0))
        assertEquals(2, eventNames().count { it == "AD_Splash_show" })
    }

    @Test
    fun purchaseAndSubscribeEndUnpaidOnThisHost() {
        start()
        WCommercialSDK.purchase(activity, "remove_ads")
        WCommercialSDK.subscribe(activity, "vip_monthly")
        idle()
        // Without a connected billing client, both the one-off purchase and the subscription fail
        // with code -1 and CLIENT_NOT_READY, and the latest dialog is not left showing.
        assertEquals(
            List(2) { "onPurchaseFail(-1, CLIENT_NOT_READY, Billing client is not ready yet)" },
            callbacks
        )
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(WCommercialSDK.isNonConsumablePurchased("remove_ads"))
        // isNonConsumablePurchased reads the flag stored under KEY_NON_CONSUMABLE_ID_REC_ plus the
        // product id, so saving it changes the answer.
        SpUtils.obtain().save("KEY_NON_CONSUMABLE_ID_REC_remove_ads", true)
        assertTrue(WCommercialSDK.isNonConsumablePurchased("remove_ads"))
    }

    @Test
    fun reviewRequestReportsWhyPlayCannotShowIt() {
        start()
        WCommercialSDK.requestReview(activity)
        // The review flow answers later, so await polls for up to 5 s before the single callback
        // is checked.
        await { callbacks.isNotEmpty() }
        assertTrue(callbacks.single(), callbacks.single().startsWith("onReviewTriggerFail(requestReviewFlow fail: -1"))
    }

    @Test
    fun pushTokenIsLoggedAndNotificationPermissionAsked() {
        start()
        WCommercialSDK.initFirebaseMessage(activity, Intent())
        idle()
        assertTrue(ShadowLog.getLogsForTag("WCommercialSDK").any { it.msg.startsWith("Fetching FCM registration token: ") })
        // The activity asked for POST_NOTIFICATIONS alone; each result is fed back through
        // ExampleActivity, which forwards it to the SDK.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Notifications permission granted", ShadowToast.getTextOfLatestToast())
        // An empty grant array counts as not granted and brings the other toast.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf())
        assertEquals("FCM can't post notifications without POST_NOTIFICATIONS permission", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun activityLifecycleReachesTheAdNetwork() {
        start()
        controller.pause()
        controller.resume()
        val logs = ShadowLog.getLogsForTag("IronSource").map { it.msg }
        // The first onResume comes from setup() in start(); the pause and resume that follow each
        // reach the network's log, in order.
        assertEquals(listOf("onResume", "onPause", "onResume"), logs.filter { it.startsWith("on") }.map { it.substringBefore(' ') })
    }

    @Test
    fun vibrationReachesTheVibrator() {
        start()
        val vibrator = shadowOf(activity.getSystemService(Vibrator::class.java))
        WCommercialSDK.vibrate(200)
        assertEquals(200, vibrator.milliseconds)
        // The pattern is passed on as given, with 1 as the repeat index.
        WCommercialSDK.vibrate(longArrayOf(0, 100, 50, 100), 1)
        assertEquals(listOf(0L, 100L, 50L, 100L), vibrator.pattern.toList())
        assertEquals(1, vibrator.repeat)
        WCommercialSDK.vibrateCancel()
        assertTrue(vibrator.isCancelled)
    }

    @Test
    fun gaIdIsTheSavedAdvertisingId() {
        start()
        // Before any id is saved the answer is an empty string; afterwards it is the saved value,
        // unchanged.
        assertEquals("", WCommercialSDK.getGaId())
        SpUtils.obtain().save(SpUtils.KEY_GAID, "38400000-8cf0-11bd-b23e-10b96e40000d")
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", WCommercialSDK.getGaId())
    }

    @Test
    fun mediationDebuggerIsAskedFor() {
        start()
        WCommercialSDK.showMediationDebugger()
        // single() also checks that the debugger is asked for once, for this package.
        assertEquals("showMediationDebugger for com.example.ad_lib", ShadowLog.getLogsForTag("AppLovinSdk").single().msg)
    }

    @Test
    fun everyEventReachesThinkingDataWithTheSuperProperties() {
        start()
        WCommercialSDK.showInterAd()
        idle()
        val show = events().last { it.getString("#event_name") == "AD_Inter_show" }
        // Each event carries the analytics distinct id, and time_zone in its properties;
        // StatisticsTest strips time_zone before comparing.
        assertEquals(ThinkingAnalyticsSDKUtils.getDistinctId(), show.getString("#distinct_id"))
        assertTrue(show.getJSONObject("properties").has("time_zone"))
        assertTrue(eventNames().containsAll(listOf("AD_Splash_request", "AD_Inter_request", "AD_Inter_close")))
    }

    @Test
    fun impressionBridgeResolvesNoUnknownNameAndGivesTheSdkVersion() {
        val bridge = ImpressionBridge("impression")
        // resolveClass returns null for a class name it does not know, and sdkVersion passes the
        // network SDK's version through.
        assertNull(bridge.resolveClass("com.example.Unknown"))
        assertEquals(IronSourceUtils.getSDKVersion(), bridge.sdkVersion)
    }
}
