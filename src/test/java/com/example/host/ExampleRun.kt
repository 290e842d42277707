/*
 * Builds ExampleActivity under LocalConfigApp, whose onCreate has already started the SDK, and
 * drives the SDK from one test method. After each block the main looper is drained, so callbacks
 * the stubs post run before the next job starts. Results come back through Robolectric shadows:
 * log lines written by the analytics, ironSource and AppLovin stubs, and the toast, vibrator and
 * permission shadows. Later jobs read logs that earlier jobs filled, so the order of the jobs
 * matters.
 */
package com.example.host

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.example.ad_lib.ad.ADType
import com.example.ad_lib.ad.AdCacheManger
import com.example.ad_lib.online_cofig.BMSSerViceModule
import com.example.ad_lib.sdk.WCommercialSDK
import com.ironsource.adqualitysdk.sdk.bridge.ImpressionBridge
import java.io.File
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * Runs the example host under Robolectric and calls each job once, in the order an app would,
 * printing what comes back. Run it with: mvn test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LocalConfigApp::class)
class ExampleRun {

    /**
     * The 200 ms sleep gives work on other threads time to post back. idleFor then runs every
     * main-looper task that is already queued or falls due within the given seconds, 1 by default.
     */
    private fun idle(seconds: Long = 1) {
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    /**
     * A block that returns null or Unit prints only its header, so a job whose last call returns
     * nothing shows no result line.
     */
    private fun job(name: String, block: () -> Any?) {
        println("\n== $name")
        val result = block()
        idle()
        if (result != null && result != Unit) println("returned: $result")
    }

    /**
     * Lines that do not start with "{", such as the start and enableAutoTrack notes, are dropped.
     * user_set records have no "#event_name" key, because putting a null value removes it, so they
     * appear here as "".
     */
    private fun events() = ShadowLog.getLogsForTag("ThinkingAnalytics").mapNotNull {
        if (it.msg.startsWith("{")) JSONObject(it.msg).optString("#event_name") else null
    }

    @Test
    fun runEveryJob() {
        val controller = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        val activity = controller.get()
        job("init: config read, parts started") { WCommercialSDK.getSdkConfig() }

        job("registerSDKCallBack: ad networks started, ads preloaded") {
            listOf(ADType.REWARD, ADType.INSERT, ADType.BANNER).associateWith { AdCacheManger.isCacheDone(it) }
        }
        job("showBannerAd") { WCommercialSDK.showBannerAd() }
        job("hideBannerAd") { WCommercialSDK.hideBannerAd() }
        job("showRewardAd") { WCommercialSDK.showRewardAd() }
        job("showInterAd") { WCommercialSDK.showInterAd() }
        job("splash ad on return to foreground") {
            controller.pause().stop()
            idle()
            controller.restart().resume()
            idle()
            "splash ads shown: ${events().count { it == "AD_Splash_show" }}"
        }
        job("online config from the local server") {
            // The changed list lets the poll below tell the served config from the bundled one. If
            // the exact text is absent, replace changes nothing and the poll waits out every try.
            val data = File("src/main/assets/config_default.json").readText().replace("\"INTERLIST\": [2]", "\"INTERLIST\": [4, 2]")
            // Only one reply is queued, wrapped in the code-and-data envelope. The fail-fast
            // dispatcher answers any further request with 404.
            LocalConfigApp.configServer.enqueue(MockResponse().setBody("{\"code\": 0, \"data\": $data}"))
            BMSSerViceModule.requestInfoConfig()
            // Waits at most 50 × 100 ms = 5 s. The config is read and printed whether or not the
            // new list arrived.
            repeat(50) { if (BMSSerViceModule.getInterRequestType() != listOf(4, 2)) Thread.sleep(100) }
            WCommercialSDK.getOnlineConfig()
        }
        job("purchase") { WCommercialSDK.purchase(activity, "remove_ads") }
        job("subscribe") { WCommercialSDK.subscribe(activity, "vip_monthly") }
        job("isNonConsumablePurchased") { WCommercialSDK.isNonConsumablePurchased("remove_ads") }
        job("requestReview") { WCommercialSDK.requestReview(activity) }
        job("initFirebaseMessage") {
            WCommercialSDK.initFirebaseMessage(activity, Intent())
            val asked = shadowOf(activity).lastRequestedPermission
            // Answers the request with a denial, as the system dialog would, so the toast the SDK
            // shows in response can be read.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            "asked for ${asked.requestedPermissions.contentToString()}, toast: ${ShadowToast.getTextOfLatestToast()}"
        }
        job("lifecycle forwarded") { controller.pause().resume(); ShadowLog.getLogsForTag("IronSource").takeLast(2).map { it.msg } }
        job("vibrate") { WCommercialSDK.vibrate(200); shadowOf(activity.getSystemService(android.os.Vibrator::class.java)).milliseconds }
        job("getGaId") { "'${WCommercialSDK.getGaId()}' (no advertising id on this host)" }
        job("showMediationDebugger") { WCommercialSDK.showMediationDebugger(); ShadowLog.getLogsForTag("AppLovinSdk").last().msg }
        job("analytics events tracked") { events() }
        job("impression bridge") {
            val bridge = ImpressionBridge("example")
            "resolveClass(unknown) = ${bridge.resolveClass("unknown.Name")}, sdk version ${bridge.sdkVersion}"
        }
    }
}
