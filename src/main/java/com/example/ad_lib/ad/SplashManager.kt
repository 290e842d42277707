/*
 * Decides, each time the app process comes to the foreground, whether to show an AdMob splash ad,
 * and keeps one such ad loaded in between. registerActivityLifecycleCallbacks must run first: it
 * initialises the ad SDK and subscribes this object to process ON_START, which leads to
 * onMoveToForeground and then checkSplashAd. checkSplashAd counts triggers in SpUtils and applies
 * the four-value online config; a pass goes to showAdIfAvailable, and a rule miss usually only
 * preloads. loadSplashAd picks an ad id round-robin and replaces admobSplashAd, and its listener
 * keeps the shared isShowing flag and the display counter up to date and forwards reward or
 * interstitial events to the SDK callback.
 */
package com.example.ad_lib.ad

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.example.ad_lib.ad.admob.AdmobBusiness
import com.example.ad_lib.ad.admob.AdmobSplashAd
import com.example.ad_lib.ad.base.AdChainListener
import com.example.ad_lib.ad.base.IAd
import com.example.ad_lib.online_cofig.BMSSerViceModule
import com.example.ad_lib.sdk.AdProcessType
import com.example.ad_lib.sdk.StatisticsUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.utils.log
import com.example.ad_lib.utils.SpUtils
import com.example.ad_lib.utils.ThreadUtils

/**
 * 开屏广告管理控制器
 */
object SplashManager : LifecycleObserver {
    
    /**
     * Holds at most one ad at a time. The close and show-failure callbacks set it to null, so the
     * next loadSplashAd builds a fresh instance.
     */
    internal var admobSplashAd: AdmobSplashAd? = null
    
    // 当前开屏广告是否正在展示
    internal var isShowing = false
    
    // 当前广告来源（主动触发广告展示，比如插屏广告，激励广告）
    internal var mFromType: String = "SPLASH"

    /**
     * 注册App前后台切换回调
     */
    fun registerActivityLifecycleCallbacks() {
        // 初始化开屏广告
        AdmobBusiness.initAd(WCommercialSDK.mApplication)
        // If the process is already started when this observer is added, the lifecycle replays
        // ON_START at once, so a first check can run immediately.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * 切换到前台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        // The REQUEST event is tracked on every foreground move, even when the checks below end up
        // showing nothing.
        StatisticsUtils.trackAdSplash(AdProcessType.REQUEST)
        checkSplashAd()
    }

    /**
     * 触发开屏广告，满足条件时会自动展示
     */
    private fun checkSplashAd() {
        // The trigger count is stored before any check, so foreground moves that are rejected (ad
        // already showing, bad config, switch off) still count toward the first-show and interval
        // rules.
        val triggerCount =  SpUtils.obtain().getInt("KEY_SPLASH_TRIGGER_TIMES", 0) + 1
        log("【开屏广告】触发，触发次数：${triggerCount}")
        // 总触发次数+1
        SpUtils.obtain().save("KEY_SPLASH_TRIGGER_TIMES", triggerCount)

        // 如果有广告正在展示，本次不展示
        if (isShowing) {
            log("【开屏广告】触发展示失败：上一个正在展示")
            return
        }

        // 获取开屏广告展示条件
        val splashConfig = BMSSerViceModule.getSplashConfig()
        // At least four entries are needed.
        if (splashConfig == null || splashConfig.size < 4) {
            log("【开屏广告】策略为空或者有误，不展示！")
            return
        }
        // 线上参数
        log("【开屏广告】线上参数：${splashConfig}")

        // 0-开关
        val switch = splashConfig[0]
        // 第几次才展示广告
        val firstShow = splashConfig[1]
        // 间隔几次展示广告
        val showInterval = splashConfig[2]
        // 广告展示上限（次）
        val showLimitNum = splashConfig[3]

        // 一、开关判断（0-关闭）
        if (switch == 0) {
            log("【开屏广告】触发展示失败 开关：0-关闭广告位")
            return
        }
        // 二、第几次才展示广告（0-不启用）
        if (firstShow != 0 && triggerCount < (firstShow + 1)) {
            log("【开屏广告】触发展示失败 需要触发${firstShow}次后才开始展示，目前触发次数：$triggerCount")
            // 加载广告
            loadSplashAd(false)
            return
        }
        // 三、判断间隔展示，间隔几次展示广告（0-不启用）
        if (showInterval != 0 && triggerCount != (firstShow + 1)) {
            val count = (triggerCount - firstShow - 1) % (showInterval + 1)
            if (count != 0) {
                log("【开屏广告】触发展示失败 展示间隔需${'>'}${showInterval}次, 目前间隔：$count")
                // 加载广告
                loadSplashAd(false)
                return
            }
        }
        // 四、展示次数上限（启用间隔展示时判断）
        if (showInterval != 0) {
            // This counter is raised in onShow. When the limit is reached, the method returns
            // without preloading.
            val displayCount = SpUtils.obtain().getInt("KEY_SPLASH_DISPLAY_TIMES", 0)
            if (displayCount >= showLimitNum) {
                log("【开屏广告】触发展示失败 已达展示上限$showLimitNum , 目前展示次数：$displayCount")
                return
            }
        }
        // 展示广告条件满足！
        log("【开屏广告】满足触发条件！！！")
        showAdIfAvailable("SPLASH")
    }

    /**
     * 尝试展示开屏广告
     * @param fromType 广告触发来源：SPLASH(默认开屏广告展示)
     */
    fun showAdIfAvailable(fromType: String) {
        // The source is stored before loading, so onFill can pass the same source on once a load
        // started from here completes.
        mFromType = fromType
        if (isReady()) {
            // 延时 300ms
            ThreadUtils.mMainHandler.postDelayed({
                // If the ad was cleared or replaced during the 300 ms delay, the safe call shows
                // the current instance or does nothing.
                admobSplashAd?.show(fromType)
            }, 300)
        } else {
            loadSplashAd(true)
        }
    }

    /**
     * 判断广告是否已经缓存
     * @return 广告是否已经缓存
     */
    fun isReady(): Boolean {
        // True only when an ad object exists and reports itself as loaded.
        return admobSplashAd?.isReady() == true
    }

    /**
     * 加载广告
     * @param isShow 加载完成后，是否主动展示广告（false-规则未命中，前置加载）
     */
    internal fun loadSplashAd(isShow: Boolean) {
        // 如果广告已经缓存了，就不再加载了
        if (admobSplashAd?.isReady() == true) {
            log("【开屏广告】已缓存，无需加载")
            return
        }
        // Splash ids come from the online config; with none, nothing is loaded and no listener is
        // attached.
        val splashIdList = BMSSerViceModule.getSplashIdList()
        if (splashIdList.isNullOrEmpty()) {
            log("【开屏广告】加载失败，广告id为空！")
            return
        }
        // 根据轮询规则，获取当前加载广告id的位置
        val storedPosition = SpUtils.obtain().getInt("KEY_SPLASH_ID_POS_REC", 0)
        // The stored index keeps growing and is wrapped here: with 3 ids and a stored value of 4,
        // id 1 is used and 5 is saved.
        val position = storedPosition % splashIdList.size
        // 轮询位置 +1
        SpUtils.obtain().save("KEY_SPLASH_ID_POS_REC", storedPosition + 1)

        val splashId = splashIdList[position].splashId
        log("【开屏广告】加载广告id:$splashId")
        // A new instance replaces any earlier one that was not ready yet, so callbacks here always
        // refer to this load.
        admobSplashAd = AdmobSplashAd()
        admobSplashAd?.load(splashId, object : AdChainListener {
            override fun onLoad() {
                log("【开屏广告】：onLoad")
                StatisticsUtils.trackAdSplash(AdProcessType.LOAD)
            }

            override fun onFill(ad: IAd?, adFillTime: Float?) {
                log("【开屏广告】：onFill adFillTime: $adFillTime s")
                // With isShow true, showAdIfAvailable now finds the ad ready and schedules the
                // delayed show under the source stored earlier.
                StatisticsUtils.trackAdSplash(AdProcessType.FILL, adFillTime)
                // 需要展示时，广告填充成功后立即展示
                if (isShow) showAdIfAvailable(fromType = mFromType)
            }

            override fun onFillFailed(errorCode: Int?, msg: String?, adFillTime: Float?) {
                log("【开屏广告】：onFillFailed, errorCode: $errorCode, msg: $msg")
                StatisticsUtils.trackAdSplash(AdProcessType.LOAD_FAILED, errorCode = errorCode, errorMsg = msg)
                StatisticsUtils.trackAdSplash(AdProcessType.FILL_FAILED, adFillTime)
            }

            override fun onRequest() {
                log("【开屏广告】：onRequest")
            }

            override fun onShow(fromAdType: String?) {
                // Set only when the SDK reports a show; it blocks checkSplashAd until close or
                // show failure clears it.
                isShowing = true
                // 广告总展示次数+1
                val displayCount = SpUtils.obtain().getInt("KEY_SPLASH_DISPLAY_TIMES", 0) + 1
                SpUtils.obtain().save("KEY_SPLASH_DISPLAY_TIMES", displayCount)
                log("【开屏广告】：onShow 展示次数: $displayCount")

                // 展示埋点
                StatisticsUtils.trackAdSplash(
                    AdProcessType.SHOW,
                    showType = ADType.getAdTypeValue(mFromType)
                )
                // 激励视频回调
                if (fromAdType == "REWARD") {
                    // REWARD and INSERT mean the splash ad was shown in place of a rewarded or
                    // interstitial ad, so the host's matching callback fires and the loading
                    // dialog is hidden.
                    WCommercialSDK.mWCommercialAdCallBack?.onRewardVideoShow(ADType.getAdTypeValue(fromAdType))
                    WCommercialSDK.hideLoadingDialog()
                } else if (fromAdType == "INSERT") {
                    WCommercialSDK.mWCommercialAdCallBack?.onInterstitialShow(ADType.getAdTypeValue(fromAdType))
                    WCommercialSDK.hideLoadingDialog()
                }
            }

            override fun onShowFailed(errorCode: Int?, msg: String?, fromAdType: String?) {
                log("【开屏广告】：onShowFailed errorCode = $errorCode msg = $msg")
                // The failed ad is dropped before reloading; otherwise loadSplashAd might find the
                // old instance still ready and skip loading.
                admobSplashAd = null
                StatisticsUtils.trackAdSplash(AdProcessType.SHOW_FAILED, errorCode = errorCode, errorMsg = msg)
                isShowing = false
                // 开屏广告展示失败，尝试加载新的开屏广告
                loadSplashAd(false)

                // 激励视频回调
                if (fromAdType == "REWARD") {
                    WCommercialSDK.mWCommercialAdCallBack?.onRewardVideoShowFail(msg, ADType.getAdTypeValue(fromAdType))
                    WCommercialSDK.hideLoadingDialog()
                } else if (fromAdType == "INSERT") {
                    WCommercialSDK.mWCommercialAdCallBack?.onInterstitialShowFail(msg, ADType.getAdTypeValue(fromAdType))
                    WCommercialSDK.hideLoadingDialog()
                }
            }

            override fun onCompleted(fromAdType: String?) {
                log("【开屏广告】：onCompleted")
                StatisticsUtils.trackAdSplash(AdProcessType.COMPLETED)


            }

            override fun onClick(fromAdType: String?) {
                log("【开屏广告】：onClick")
                StatisticsUtils.trackAdSplash(AdProcessType.CLICK)
            }

            override fun onClose(isUserRewarded: Boolean, fromAdType: String?) {
                log("【开屏广告】：onClose")
                // Clearing the reference and the showing flag before loadSplashAd lets it fetch
                // the next ad right away.
                admobSplashAd = null
                isShowing = false
                StatisticsUtils.trackAdSplash(AdProcessType.CLOSE)
                // 开屏广告展示完毕后，立即加载新的开屏广告
                loadSplashAd(false)
                // 激励视频回调
                if (fromAdType == "REWARD") {
                    // For a REWARD source, the host gets the finish callback only if the user
                    // earned the reward, and the plain close callback otherwise.
                    if (isUserRewarded) {
                        WCommercialSDK.mWCommercialAdCallBack?.onRewardVideoFinish(ADType.getAdTypeValue(fromAdType))
                    } else {
                        WCommercialSDK.mWCommercialAdCallBack?.onRewardVideoClose(ADType.getAdTypeValue(fromAdType))
                    }
                    WCommercialSDK.hideLoadingDialog()
                } else if (fromAdType == "INSERT") {
                    WCommercialSDK.mWCommercialAdCallBack?.onInterstitialClose(ADType.getAdTypeValue(fromAdType))
                    WCommercialSDK.hideLoadingDialog()
                }
            }
        })
    }
}
