/*
 * Is the host Activity that the tests start: it registers one WCommercialSDKCallBack with the SDK
 * and forwards resume, pause, destroy and permission results to it. Each callback becomes a text
 * line such as onInterstitialShow(2), which is added to callbacks and printed. Tests then compare
 * the lines they expect with what the SDK called, in order.
 */
package com.example.host

import android.app.Activity
import android.os.Bundle
import com.example.ad_lib.biling.enums.ProductType
import com.example.ad_lib.biling.models.PurchaseInfo
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.WCommercialSDKCallBack

/**
 * The example host's Activity: it registers the SDK callback, forwards its lifecycle and
 * permission results, and prints every callback it gets (kept in callbacks as well).
 */
class ExampleActivity : Activity() {

    /**
     * Read through SdkTest.callbacks; it lasts for the Activity's life, so tests that look only at
     * new calls compare counts or use drop().
     */
    val callbacks = mutableListOf<String>()

    private fun got(callback: String) {
        callbacks.add(callback)
        println("callback: $callback")
    }

    private val callBack = object : WCommercialSDKCallBack {
        // Show-fail lines put the ad type before the message, so tests can match on a prefix such
        // as onInterstitialShowFail(2.
        override fun onInterstitialShowFail(msg: String?, actualAdType: Int) = got("onInterstitialShowFail($actualAdType, $msg)")
        override fun onInterstitialShow(actualAdType: Int) = got("onInterstitialShow($actualAdType)")
        override fun onInterstitialClose(actualAdType: Int) = got("onInterstitialClose($actualAdType)")
        override fun onRewardVideoShowFail(msg: String?, actualAdType: Int) = got("onRewardVideoShowFail($actualAdType, $msg)")
        override fun onRewardVideoShow(actualAdType: Int) = got("onRewardVideoShow($actualAdType)")
        override fun onRewardVideoFinish(actualAdType: Int) = got("onRewardVideoFinish($actualAdType)")
        override fun onRewardVideoClose(actualAdType: Int) = got("onRewardVideoClose($actualAdType)")
        override fun onBannerShowFail(msg: String?) = got("onBannerShowFail($msg)")
        override fun onBannerShow() = got("onBannerShow")
        override fun onBannerRemoved() = got("onBannerRemoved")
        override fun onReviewTriggerFail(errorMsg: String?) = got("onReviewTriggerFail($errorMsg)")
        override fun onPurchasedProductsFetched(productType: ProductType, purchases: MutableList<PurchaseInfo?>?) =
            got("onPurchasedProductsFetched($productType, $purchases)")
        override fun onPurchaseFail(errorCode: Int, errorTypeName: String, errorMsg: String) =
            got("onPurchaseFail($errorCode, $errorTypeName, $errorMsg)")
        // Only the product is written, not the whole purchase.
        override fun onPurchaseSuccess(purchases: PurchaseInfo) = got("onPurchaseSuccess(${purchases.product})")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate, so the SDK starts preloading ads as soon as start()
        // builds the Activity.
        WCommercialSDK.registerSDKCallBack(this, callBack)
    }

    override fun onResume() {
        super.onResume()
        // The SDK hears of a resume after the Activity's own onResume, and of a pause before its
        // onPause; JobsTest checks that the network sees onResume, onPause, onResume.
        WCommercialSDK.onResume(this)
    }

    override fun onPause() {
        WCommercialSDK.onPause(this)
        super.onPause()
    }

    override fun onDestroy() {
        WCommercialSDK.onDestroy()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the SDK's notification permission request gets its answer and shows its
        // toast.
        WCommercialSDK.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
