package com.example.ad_lib.sdk

import com.example.ad_lib.biling.enums.ProductType
import com.example.ad_lib.biling.models.PurchaseInfo

/**
 * Kotlin lets implementations neither change nor redeclare these argument defaults, so a caller
 * that omits actualAdType always passes 2 from the interstitial callbacks and 1 from the reward
 * video callbacks. A caller passes the value explicitly when the format that actually played
 * differs from the callback's own format.
 */
interface WCommercialSDKCallBack {

    /**
     * 插页广告展示失败
     *
     * @param msg
     * @param actualAdType 实际广告类型（1=激励视频，2=插页）
     */
    fun onInterstitialShowFail(msg: String?, actualAdType: Int = 2)

    /**
     * 插页广告展示成功
     *
     * @param actualAdType 实际广告类型（1=激励视频，2=插页）
     */
    fun onInterstitialShow(actualAdType: Int = 2)

    /**
     * 插页广告关闭
     *
     * @param actualAdType 实际广告类型（1=激励视频，2=插页）
     */
    fun onInterstitialClose(actualAdType: Int = 2)

    /**
     * 激励视频展示失败
     *
     * @param msg
     * @param actualAdType 实际广告类型（1=激励视频，2=插页）
     */
    fun onRewardVideoShowFail(msg: String?, actualAdType: Int = 1)

    /**
     * 激励视频展示成功
     *
     * @param actualAdType 实际广告类型（1=激励视频，2=插页）
     */
    fun onRewardVideoShow(actualAdType: Int = 1)

    /**
     * 激励视频播放完成
     *
     * @param actualAdType 实际广告类型（1=激励视频，2=插页）
     */
    fun onRewardVideoFinish(actualAdType: Int = 1)

    /**
     * 激励视频关闭
     *
     * @param actualAdType 实际广告类型（1=激励视频，2=插页）
     */
    fun onRewardVideoClose(actualAdType: Int = 1)

    /**
     * Banner广告展示失败
     *
     * @param msg
     */
    fun onBannerShowFail(msg: String?)

    /**
     * Banner广告展示
     */
    fun onBannerShow()

    /**
     * Banner广告移除
     */
    fun onBannerRemoved()

    /**
     * 触发内购评论弹窗失败
     *
     * @param errorMsg
     */
    fun onReviewTriggerFail(errorMsg: String?)

    /**
     * 内购查询
     *
     * @param purchases
     */
    fun onPurchasedProductsFetched(productType: ProductType, purchases: MutableList<PurchaseInfo?>?)

    /**
     * 内购失败回调
     */
    fun onPurchaseFail(errorCode: Int, errorTypeName: String, errorMsg: String)

    /**
     * 内购成功回调
     */
    fun onPurchaseSuccess(purchases: PurchaseInfo)
}
