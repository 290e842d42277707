/*
 * Wraps ads, analytics, attribution, billing, review, push and vibration behind one singleton
 * facade. Hosts call init with the Application first, which loads sdk_config.json from assets into
 * a cached SDKConfig and starts analytics, attribution, billing and the online-config fetch.
 * registerSDKCallBack with an Activity must follow before ads can show, because the show methods
 * check isInitAd and otherwise report failure or do nothing. Interstitial requests pass rules from
 * the online config and counters kept in SpUtils. A loading dialog tied to the registered activity
 * is queued for reward, interstitial and purchase requests and released by hideLoadingDialog.
 */
package com.example.ad_lib.sdk

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.OnAttributionChangedListener
import com.applovin.sdk.AppLovinSdk
import com.example.ad_lib.ad.AdManager
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.ad.base.AdFactory
import com.example.ad_lib.bean.SDKConfig
import com.example.ad_lib.biling.BillingManager
import com.example.ad_lib.dialog.CustomDialog
import com.example.ad_lib.online_cofig.BMSSerViceModule
import com.example.ad_lib.review.WReviewManager
import com.example.ad_lib.utils.GAIDUtils
import com.example.ad_lib.utils.JsonUtils
import com.example.ad_lib.utils.SpUtils
import com.example.ad_lib.utils.ThinkingAnalyticsSDKUtils
import com.example.ad_lib.utils.ThreadUtils
import com.example.ad_lib.utils.VibrateUtils
import com.example.ad_lib.utils.log
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.ironsource.mediationsdk.IronSource
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * As a Kotlin object, all state below is process-wide and shared by every caller, and the two
 * flags let init and registerSDKCallBack run their bodies once per process.
 */
object WCommercialSDK {

    private var isInit = false  //对外SD是否初始化完成
    private var isInitAd = false     //广告sdk初始化标识
    private var loadingDialog: CustomDialog? = null
    /**
     * Cached parsed config, filled lazily by getSdkConfig and read by init, registerSDKCallBack,
     * initThinkingAnalyticsSDK and initAdjust.
     */
    private var sdkConfig: SDKConfig? = null

    /**
     * 读取 assets 中的 sdk_config.json，读取失败时下次调用会重新尝试
     */
    fun getSdkConfig(): SDKConfig? {
        // Once a config has been parsed it is kept, so the asset is read again only while no
        // config has been produced. It reads the lateinit mApplication, so calling it before init
        // throws UninitializedPropertyAccessException.
        if (sdkConfig == null) {
            val stringBuilder = StringBuilder()
            try {
                val inputStream: InputStream = mApplication.resources.assets.open("sdk_config.json")
                val inputStreamReader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(inputStreamReader)
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
                bufferedReader.close()
                inputStreamReader.close()
                inputStream.close()
            } catch (e: IOException) {
                // An IOException is only printed, and parsing then runs on whatever text was read,
                // which may be none.
                e.printStackTrace()
            }
            sdkConfig = JsonUtils.fromJson(stringBuilder.toString(), SDKConfig::class.java)
        }
        return sdkConfig
    }

    @SuppressLint("StaticFieldLeak")
    lateinit var mApplication: Application  //上下文全局唯一
    /**
     * Weak, so a finished activity can be collected. Only registerSDKCallBack sets it here, and
     * showLoadingDialog shows nothing while it is empty.
     */
    var activityRef: WeakReference<Activity> = WeakReference(null)
    /**
     * Receives the failure messages from showRewardAd and showInterAd; while it is null, those
     * failures are only logged.
     */
    var mWCommercialAdCallBack: WCommercialSDKCallBack? = null
    /**
     * Must match the code checked in onRequestPermissionsResult, which the host has to forward
     * from its activity.
     */
    private const val REQUEST_POST_NOTIFICATIONS_CODE = 999
    /**
     * SpUtils keys for the interstitial request count and display count; resetAdCount sets both to
     * zero each time init runs.
     */
    private const val KEY_INTER_TRIGGER_TIMES = "KEY_INTER_TRIGGER_TIMES"
    private const val KEY_INTER_DISPLAY_TIMES = "KEY_INTER_DISPLAY_TIMES"
    /**
     * Stored by initFirebaseMessage for other code to read; nothing in this object reads it.
     */
    var messageIntent: Intent? = null

    /**
     * 对外SDK初始化方法
     * @param application Applcation 用于全局使用
     */
    fun init(application: Application) {
        // isInit is set before any other step, so any later call returns at once.
        if (isInit) {
            return
        }
        isInit = true
        this.mApplication = application
        // Started before the config check, so the advertising ID lookup runs even when no config
        // can be loaded.
        GAIDUtils.getAdvertisingIdInfoAsyn(mApplication)
        getSdkConfig()
        // The config is loaded synchronously on the calling thread; without it none of the
        // services below are started.
        if (sdkConfig == null) {
            log("init SDK fail, config null")
            return
        }
        // The prefs reset and the online-config fetch run off the UI thread, and nothing orders
        // them against the UI-thread block below.
        ThreadUtils.runOnThreadPool {
            //重置插屏广告数据
            resetAdCount()
            //拉取服务器数据
            BMSSerViceModule.requestInfoConfig()
        }
        ThreadUtils.runOnUIThread {
            initThinkingAnalyticsSDK()
            initAdjust()
            //注册 Activity 生命周期回调，以获取正确的上下文进行广告展示
            SplashManager.registerActivityLifecycleCallbacks()
            //支付初始化
            BillingManager.initConfig(application, sdkConfig?.gpConfig)
        }
    }

    /**
     * 对外SDK 第三方广告平台 初始化方法
     * @param activity Activity 用于广告初始化
     * @param adCallBack WCommercialSDKCallBack 公共回调
     */
    fun registerSDKCallBack(activity: Activity, adCallBack: WCommercialSDKCallBack) {

        if (!isInit) {
            log("WCommercialSDK must call init() first")
            return
        }

        // Ads are initialised only once, so activityRef and the callback are not updated by later
        // calls.
        if (isInitAd) {
            return
        }
        isInitAd = true
        activityRef = WeakReference(activity)
        mWCommercialAdCallBack = adCallBack
        // Retries loading the config in case the attempt in init did not produce one.
        if (sdkConfig == null) {
            getSdkConfig()
        }
        if (sdkConfig == null) {
            log("init SDK fail, config null")
            return
        }
        // AdManager gets the activity itself rather than the weak reference, together with the
        // config that was checked to be non-null just above.
        ThreadUtils.runOnUIThread {
            //广告初始化
            AdManager.init(activity, sdkConfig!!, AdFactory())
        }
    }

    private fun initThinkingAnalyticsSDK() {

        // Skipped entirely when the config has no thConfig section; auto-tracking is enabled only
        // after the SDK has been initialised with that section.
        sdkConfig?.thConfig?.let {
            ThinkingAnalyticsSDKUtils.initThinkingAnalyticsSDK(
                mApplication, it
            )
            //开启自动埋点
            ThinkingAnalyticsSDKUtils.enableAutoTrack()
        }
    }

    private fun initAdjust() {
        // Adjust starts only when the config has an ajConfig section, and it always uses the
        // production environment.
        sdkConfig?.ajConfig?.let { ajConfig ->
            val adjustConfig: AdjustConfig =
                AdjustConfig(mApplication, ajConfig.token, AdjustConfig.ENVIRONMENT_PRODUCTION)
            // The app secret is set only when exactly five entries are present; each is parsed
            // with toLong, which throws NumberFormatException on non-numeric text.
            if (ajConfig.key.size == 5) {
                adjustConfig.setAppSecret(
                    ajConfig.key[0].toLong(),
                    ajConfig.key[1].toLong(),
                    ajConfig.key[2].toLong(),
                    ajConfig.key[3].toLong(),
                    ajConfig.key[4].toLong()
                )
            }
            // Each attribution change reports its adid as a user property; org.json's put with a
            // null value removes the key instead of storing null.
            adjustConfig.onAttributionChangedListener = OnAttributionChangedListener { attribution ->
                val eventProperties = JSONObject().apply { put("adjust_id", attribution?.adid) }
                //用户 AdjustId 上报
                StatisticsUtils.trackUserProperty(eventProperties)
            }
            // Adjust.onCreate runs before the lifecycle callbacks are registered, so the forwarded
            // onResume and onPause calls always reach a configured instance.
            Adjust.onCreate(adjustConfig)
            mApplication.registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
        }
    }

    /**
     * Forwards every activity resume and pause in the app to Adjust, so hosts need no per-activity
     * calls for it; the other callbacks do nothing.
     */
    private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * 重置广告展示数据
     */
    private fun resetAdCount() {
        // Because both counters are zeroed on each init, the interval and cap rules in showInterAd
        // count from zero after every init.
        SpUtils.obtain().save(KEY_INTER_TRIGGER_TIMES, 0)
        SpUtils.obtain().save(KEY_INTER_DISPLAY_TIMES, 0)
        log("插屏广告数据重置")
    }

    /**
     * 调试用
     */
    fun showMediationDebugger() {
        // Needs init to have set mApplication.
        AppLovinSdk.getInstance(mApplication).showMediationDebugger()
    }

    /**
     * 展示底部横幅广告
     */
    fun showBannerAd() {

        // Before ads are initialised this does nothing and sends no callback.
        if (isInitAd) {
            ThreadUtils.runOnUIThread {
                AdManager.showBannerAd()
                // The SHOW event is tracked as soon as the show is requested, without waiting for
                // any result.
                StatisticsUtils.trackBannerAd(AdProcessType.SHOW)
            }
        }
    }

    /**
     * 隐藏底部横幅广告
     */
    fun hideBannerAd() {

        if (isInitAd) {
            ThreadUtils.runOnUIThread {
                AdManager.hideBannerAd()
            }
        }
    }

    /**
     * 展示任意激励广告
     */
    fun showRewardAd() {

        log("客户端 -> SDK 请求激励视频广告")
        if (isInitAd) {
            // The loading dialog appears only if registerSDKCallBack left an activity in
            // activityRef.
            showLoadingDialog()
            ThreadUtils.runOnUIThread {
                AdManager.showRewardAd()
            }
            // The REQUEST event is tracked on the caller's thread right after the show is posted,
            // with the fixed values 0f, 0 and default.
            StatisticsUtils.trackRVAd(AdProcessType.REQUEST, 0f, 0, "default")
        } else {
            mWCommercialAdCallBack?.onRewardVideoShowFail("激励视频广告请求展示失败：商业化SDK未初始化完成")
            // Before init() there is no application to show the toast with.
            if (isInit) Toast.makeText(
                mApplication, "AD show failed,Please again later", Toast.LENGTH_LONG
            ).show()
            log("激励视频广告请求展示失败：商业化SDK未初始化完成")
        }

    }

    /**
     * 展示插屏广告
     */
    fun showInterAd() {
        log("客户端 -> SDK 请求插屏广告")
        // The trigger count is persisted and incremented on every call after init(), even when ads
        // are not initialised or the config is rejected, so every request counts toward the
        // interval rules below. Before init() there are no preferences to count in.
        val countTrigger: Int = if (isInit) SpUtils.obtain().getInt(KEY_INTER_TRIGGER_TIMES, 0) + 1 else 0
        if (isInit) SpUtils.obtain().save(KEY_INTER_TRIGGER_TIMES, countTrigger)

        if (isInitAd) {
            StatisticsUtils.trackInterAd(AdProcessType.REQUEST, 0f, 0, "default")
            val interConfig = BMSSerViceModule.getInterConfig()
            // A null config or one with fewer than four entries counts as a bad config; entries
            // after index 3 are ignored.
            if (interConfig != null && interConfig.size >= 4) {
                val switchConfig = interConfig[0] //开关
                val showNumber = interConfig[1] //开始展示间隔次数
                val number = interConfig[2] //展示间隔次数
                val maxCount = interConfig[3] //最大展示次数

                // Only 0 turns interstitials off; any other value counts as on.
                if (switchConfig == 0) {
                    val message = "插屏广告请求展示失败：插屏开关【关】"
                    mWCommercialAdCallBack?.onInterstitialShowFail(message)
                    log(message)
                    return
                }

                // A showNumber of 0 turns the start threshold off; otherwise requests with a count
                // below showNumber are rejected.
                if (showNumber != 0) {
                    if (countTrigger < showNumber) {
                        val message =
                            "插屏广告请求展示失败：开始展示间隔次数不足 目前：" + countTrigger + " 目标：" + showNumber
                        mWCommercialAdCallBack?.onInterstitialShowFail(message)
                        log(message)
                        return
                    }
                }
                // Example with config [1, 3, 2, 0]: requests 1 and 2 fail the threshold, 3 gives
                // (3 - 3) % 2 = 0 and shows, 4 gives 1 and fails, 5 gives 0 and shows. With
                // showNumber 0 the test becomes count % number, so every number-th request passes.
                if (number != 0) {
                    val num = (countTrigger - showNumber) % number
                    if (num != 0) {
                        val message = "插屏广告请求展示失败：展示间隔次数不足 目前：" + num + " 目标：" + number
                        mWCommercialAdCallBack?.onInterstitialShowFail(message)
                        log(message)
                        return
                    }
                }
                // A maxCount of 0 disables the cap. Otherwise a request is rejected once the
                // stored display count has reached maxCount.
                if (maxCount != 0) {
                    // This object only reads and zeroes the display count; once it reaches
                    // maxCount, every request is rejected until the next init resets it.
                    val countDisplay: Int = SpUtils.obtain().getInt(KEY_INTER_DISPLAY_TIMES, 0)
                    if (countDisplay >= maxCount) {
                        val message = "插屏广告请求展示失败：展示上限"
                        mWCommercialAdCallBack?.onInterstitialShowFail(message)
                        log(message)
                        return
                    }
                }
                // The dialog is queued before the ad; it stays until hideLoadingDialog is called.
                showLoadingDialog()
                ThreadUtils.runOnUIThread {
                    AdManager.showInterAd()
                }
            } else {
                val message = "插屏广告请求展示失败：插屏配置有误"
                mWCommercialAdCallBack?.onInterstitialShowFail(message)
                log(message)
            }
        } else {
            val message = "插屏广告请求展示失败：商业化SDK未初始化完成"
            mWCommercialAdCallBack?.onInterstitialShowFail(message)
            log(message)
        }
    }

    /**
     * 获取在线配置
     */
    fun getOnlineConfig(): String? {
        // Returns what BMSSerViceModule holds; because the fetch started by init runs on the
        // thread pool, an early call can come before that fetch has run.
        return BMSSerViceModule.getInfoConfig()
    }

    /**
     * 展示加载中
     */
    private fun showLoadingDialog() {

        // All dialog work is posted to the UI thread, and any exception is printed and swallowed
        // so callers are never interrupted.
        ThreadUtils.runOnUIThread {
            try {
                val activity = activityRef.get()
                if (activity != null) {
                    // The dialog is created from the activity held now, and hideLoadingDialog
                    // releases it, so it keeps no finished activity's window.
                    if (loadingDialog == null) {
                        loadingDialog = CustomDialog(activity)
                    }
                    // The existing dialog is reused, and show is skipped while it is visible, so
                    // repeated requests open no extra windows.
                    if (loadingDialog != null && !loadingDialog!!.isShowing) {
                        loadingDialog?.show()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 销毁加载中
     */
    fun hideLoadingDialog() {
        ThreadUtils.runOnUIThread {
            // Clearing the field makes the next showLoadingDialog build a new dialog; with no
            // dialog this does nothing.
            if (loadingDialog != null) {
                loadingDialog?.dismiss()
                loadingDialog = null
            }
        }
    }

    /**
     * 内购请求
     */
    fun purchase(activity: Activity, productId: String) {

        // Only purchase shows the loading dialog; subscribe goes straight to billing.
        showLoadingDialog()
        BillingManager.purchase(activity, productId)
    }

    /**
     * 订阅内购请求
     */
    fun subscribe(activity: Activity, productId: String) {

        BillingManager.subscribe(activity, productId)
    }

    /**
     * 内购判断
     */
    fun isNonConsumablePurchased(productId: String): Boolean {

        return BillingManager.isNonConsumablePurchased(productId)
    }

    fun requestReview(activity: Activity) {

        WReviewManager.requestReviewFlow(activity)
    }

    fun initFirebaseMessage(activity: Activity, messageIntent: Intent) {
        // The intent is stored before the token fetch; the token is only logged and does not gate
        // the permission request below.
        this.messageIntent = messageIntent
        Firebase.messaging.token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                log("Fetching FCM registration token failed " + task.exception)
                return@addOnCompleteListener
            }
            // Get new FCM registration token
            val token = task.result
            log("Fetching FCM registration token: $token")
        }
        askNotificationPermission(activity)
    }

    /**
     * A runtime prompt is issued only on Android 13 or later and only when the permission is not
     * already granted; the result goes to the host activity, which must pass it to
     * onRequestPermissionsResult.
     */
    private fun askNotificationPermission(activity: Activity) {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // FCM SDK (and your app) can post notifications.
            } else {
                // Directly ask for the permission.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    REQUEST_POST_NOTIFICATIONS_CODE
                )
            }
        }
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (REQUEST_POST_NOTIFICATIONS_CODE == requestCode) {
            // Only the first result is checked because only one permission is requested; an empty
            // array, as when the prompt is cancelled, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    mApplication, "Notifications permission granted", Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    mApplication,
                    "FCM can't post notifications without POST_NOTIFICATIONS permission",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * 成员方法 - 生命周期
     */
    fun onResume(activity: Activity) {
        // The host must call these from its own activity callbacks; unlike Adjust, IronSource is
        // not wired through lifecycle callbacks here.
        IronSource.onResume(activity)
    }

    fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    fun onDestroy() {}

    /**
     * 成员方法 - 震动
     */
    fun vibrate(milliseconds: Long) {
        // The guard avoids reading the lateinit mApplication before init, which would throw.
        if (!isInit) {
            log("WCommercialSDK must call init() first")
            return
        }
        VibrateUtils.vibrate(mApplication, milliseconds)
    }

    fun vibrate(pattern: LongArray, repeat: Int) {
        if (!isInit) {
            log("WCommercialSDK must call init() first")
            return
        }
        VibrateUtils.vibrate(mApplication, pattern, repeat)
    }

    fun vibrateCancel() {
        if (!isInit) {
            log("WCommercialSDK must call init() first")
            return
        }
        VibrateUtils.vibrateCancel(mApplication)
    }

    /**
     * Before init this returns an empty string instead of reading GAIDUtils.
     */
    fun getGaId(): String {
        if (!isInit) {
            log("WCommercialSDK must call init() first")
            return ""
        }
        return GAIDUtils.gaId
    }
}
