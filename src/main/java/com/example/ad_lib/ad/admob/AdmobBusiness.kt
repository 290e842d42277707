package com.example.ad_lib.ad.admob

import android.app.Activity
import android.app.Application
import android.content.Context
import com.example.ad_lib.ad.base.IAd
import com.example.ad_lib.ad.base.IAdBusiness
import com.example.ad_lib.utils.log
import com.google.android.gms.ads.MobileAds

/**
 * Google Mobile Ads serves only the splash ad here (AdmobSplashAd, run by SplashManager); it
 * creates no other ad type.
 */
object AdmobBusiness : IAdBusiness() {

    fun initAd(application: Application) {
        MobileAds.initialize(application)
        log("Admob SDK广告初始化")
    }

    override fun init(activity: Activity, appId: String, appKey: String, appToken: String) {
        initAd(activity.application)
    }

    override fun createNativeAd(): IAd? = null

    override fun createBannerAd(): IAd? = null

    override fun createVideoAd(): IAd? = null

    override fun createInsertAd(): IAd? = null

    override fun createRewardAd(): IAd? = null

    override fun destroy(context: Context) {
    }
}
