/*
 * Connects to Google Play billing once from a GpConfig and turns the connector's events into log
 * lines, statistics, a per-product flag in preferences, toasts and calls on the SDK's commercial
 * callback. initConfig must run first: it builds and connects the connector, attaches the listener
 * and only then sets isInit. Until then, purchase and subscribe skip the connector and report a
 * failure. Fetched product details and non-consumable purchases build up in two in-memory lists
 * shared inside the module. The bought flags are kept in preferences, so isNonConsumablePurchased
 * can answer from them in later sessions.
 */
package com.example.ad_lib.biling

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import android.widget.Toast
import com.example.ad_lib.bean.GpConfig
import com.example.ad_lib.biling.enums.ErrorType
import com.example.ad_lib.biling.enums.ProductType
import com.example.ad_lib.biling.enums.SkuProductType
import com.example.ad_lib.biling.models.BillingResponse
import com.example.ad_lib.biling.models.ProductInfo
import com.example.ad_lib.biling.models.PurchaseInfo
import com.example.ad_lib.sdk.StatisticsUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.utils.SpUtils
import com.example.ad_lib.utils.log

object BillingManager {
    private var isInit = false
    /**
     * Read only when isInit is true, because reading a lateinit property before initConfig assigns
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var billingConnector: BillingConnector

    // 内购商品列表
    internal val purchasedInfoList = mutableListOf<PurchaseInfo>()

    //谷歌gp商品信息
    internal val fetchedProductInfoList = mutableListOf<ProductInfo>()


    /**
     * The guards run in order: null config, already initialized, purchasing disabled. The first
     * and last return without setting isInit, so a later call with a usable config can still
     * initialize.
     */
    fun initConfig(application: Application, gpConfig: GpConfig?) {

        if (null == gpConfig) {
            log("BillingConnector", "GooglePlay结算服务启动失败, gp配置为null")
            return
        }

        if (isInit) {
            return
        }

        if (!gpConfig.isNeedPurchase) {
            log("BillingConnector", "该项目不需要内购，不用初始化该模块")
            return
        }

        // connect() closes the chain after the consumable, non-consumable and subscription ids and
        // the auto-acknowledge, auto-consume and logging options are set.
        billingConnector = BillingConnector(application, gpConfig.license_key)
            .setConsumableIds(gpConfig.consumableIds)
            .setNonConsumableIds(gpConfig.nonConsumableIds)
            .setSubscriptionIds(gpConfig.subscribeIds)
            .autoAcknowledge()
            .autoConsume()
            .enableLogging()
            .connect()


        billingConnector.setBillingEventListener(object : BillingEventListener {

            // Each fetch appends to the list and nothing here removes duplicates, so fetching the
            // same products twice lists them twice.
            override fun onProductsFetched(productDetails: List<ProductInfo>) {

                productDetails.forEach {
                    log("BillingConnector", "商品列表回调onProductsFetched：product = ${it.product}")
                    fetchedProductInfoList.add(it)
                }

            }

            override fun onPurchasedProductsFetched(
                productType: ProductType, purchases: List<PurchaseInfo>
            ) {

                // The when only picks a log message; every product type then takes the same steps
                // below.
                when (productType) {
                    ProductType.INAPP -> log(
                        "BillingConnector",
                        "从Play管理中心查询购买商品时触发回调 内购商品个数 = ${purchases.size}"
                    )

                    ProductType.SUBS -> log(
                        "BillingConnector",
                        "从Play管理中心查询购买商品时触发回调 订阅商品个数 = ${purchases.size}"
                    )

                    ProductType.COMBINED -> log(
                        "BillingConnector",
                        "从Play管理中心查询购买商品时触发回调 恢复商品个数 = ${purchases.size}"
                    )

                    else -> log("BillingConnector", "None of the above ProductType match")
                }

                // Only acknowledged purchases get the preference flag, whatever their sku type;
                // unacknowledged ones are logged and passed on unchanged.
                purchases.forEach {

                    log(
                        "BillingConnector",
                        "已购买商品product = ${it.product}, skuProductType = ${it.skuProductType} isConsume = ${it.isAcknowledged}"
                    )

                    // 针对非消耗类型的记录是否有购买过
                    if (it.isAcknowledged) {
                        setNonConsumablePurchased(it.product) // sp 记录已经购买过
                    }

                }


                // toMutableList makes a new list, so the callback gets a copy typed with nullable
                // elements and not the list the connector delivered.
                WCommercialSDK.mWCommercialAdCallBack?.onPurchasedProductsFetched(productType, purchases.toMutableList<PurchaseInfo?>())

            }

            override fun onProductsPurchased(purchases: List<PurchaseInfo>) {

                log("BillingConnector", "商品购买成功时触发回调 个数：${purchases.size}")


                purchases.forEach { info ->

                    log(
                        "BillingConnector",
                        "onProductsPurchased 已购买商品product：${info.product} 个数：${info.quantity}",
                    )

                    // Consumables are left out, so purchasedInfoList holds only non-consumable and
                    // subscription purchases; repeated events append again.
                    if (info.skuProductType != SkuProductType.CONSUMABLE) {
                        purchasedInfoList.add(info)
                    }

                }

                // Only the loading dialog is closed here; the success callback and revenue
                // tracking come from the acknowledge and consume events.
                WCommercialSDK.hideLoadingDialog()


            }

            /**
             * 商品购买成功时触发回调
             */
            override fun onPurchaseAcknowledged(purchase: PurchaseInfo) {
                log(
                    "BillingConnector",
                    "商品购买成功时触发回调onPurchaseAcknowledged product: ${purchase.product}",
                )

                // 【重要】sp 记录非消耗类商品已经购买过
                setNonConsumablePurchased(purchase.product)

                // onPurchaseSuccess fires before revenue tracking, on the acknowledge path as well
                // as the consume path.
                WCommercialSDK.mWCommercialAdCallBack?.onPurchaseSuccess(purchase)
                trackBillingRevenue(purchase)
            }

            override fun onPurchaseConsumed(purchase: PurchaseInfo) {

                log(
                    "BillingConnector",
                    "购买消费时会触发回调onPurchaseConsumed product: ${purchase.product}"
                )

                // 【重要】sp 记录非消耗类商品已经购买过
                setNonConsumablePurchased(purchase.product)

                // Consumed products also get the preference flag above, so
                // isNonConsumablePurchased returns true for them too.
                WCommercialSDK.mWCommercialAdCallBack?.onPurchaseSuccess(purchase)

                //统计购买成功
                StatisticsUtils.trackBillingPurchaseProduct(purchase.product)

                // Unlike the acknowledge path, consumption also records a product-purchase
                // statistic before the revenue.
                trackBillingRevenue(purchase)
            }

            override fun onBillingError(
                billingConnector: BillingConnector, response: BillingResponse
            ) {
                // Every listed error type has an empty branch, and only an unlisted type adds a
                // log line; all types then share the handling below.
                when (response.errorType) {
                    ErrorType.CLIENT_NOT_READY -> {}
                    ErrorType.CLIENT_DISCONNECTED -> {}
                    ErrorType.PRODUCT_NOT_EXIST -> {}
                    ErrorType.CONSUME_ERROR -> {}
                    ErrorType.CONSUME_WARNING -> {}
                    ErrorType.ACKNOWLEDGE_ERROR -> {}
                    ErrorType.ACKNOWLEDGE_WARNING -> {}
                    ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR -> {}
                    ErrorType.BILLING_ERROR -> {}
                    ErrorType.USER_CANCELED -> {}
                    ErrorType.SERVICE_UNAVAILABLE -> {}
                    ErrorType.BILLING_UNAVAILABLE -> {}
                    ErrorType.ITEM_UNAVAILABLE -> {}
                    ErrorType.DEVELOPER_ERROR -> {}
                    ErrorType.ERROR -> {}
                    ErrorType.ITEM_ALREADY_OWNED -> {}
                    ErrorType.ITEM_NOT_OWNED -> {}
                    else -> log("BillingConnector", "None of the above ErrorType match")
                }

                log(
                    "BillingConnector",
                    "Error type: ${response.errorType} Response code: ${response.responseCode} Message: ${response.debugMessage}",
                )

                //统计购买结果
                StatisticsUtils.trackBillingPurchaseResult(response.errorType.toString())

                // TextUtils.isEmpty treats null as empty, so a missing debug message makes the
                // toast show the error type's name.
                if (TextUtils.isEmpty(response.debugMessage)) {
                    Toast.makeText(application, response.errorType.toString(), Toast.LENGTH_SHORT)
                        .show()
                } else {
                    Toast.makeText(application, response.debugMessage, Toast.LENGTH_SHORT).show()
                }

                //发送失败回调
                WCommercialSDK.mWCommercialAdCallBack
                    ?.onPurchaseFail(response.responseCode, response.errorType.toString(), response.debugMessage)

                // The dialog is closed after the failure callback, for every error type, including
                // USER_CANCELED.
                WCommercialSDK.hideLoadingDialog()

            }
        })

        isInit = true
    }


    /**
     * 购买商品
     * @param activity
     * @param productId ：消耗品 和 非消耗类
     */
    fun purchase(activity: Activity, productId: String) {
        // Before initialization the connector is never touched: the dialog is closed and failure
        // is reported with code 999999 and PRODUCT_NOT_EXIST, whatever the actual reason.
        if (isInit)
            billingConnector.purchase(activity, productId)
        else {
            WCommercialSDK.hideLoadingDialog()

            WCommercialSDK.mWCommercialAdCallBack
                ?.onPurchaseFail(999999, ErrorType.PRODUCT_NOT_EXIST.toString(), "no purchase")
        }
    }

    /**
     * 订阅商品
     * @param productId ：订阅类商品
     */
    fun subscribe(activity: Activity, productId: String) {
        if (isInit)
            // Same guard as purchase, but it goes through the connector's subscription flow.
            billingConnector.subscribe(activity, productId)
        else {
            WCommercialSDK.hideLoadingDialog()

            WCommercialSDK.mWCommercialAdCallBack
                ?.onPurchaseFail(999999, ErrorType.PRODUCT_NOT_EXIST.toString(), "no purchase")
        }
    }

    /**
     * sp 记录非消耗类商品是否已经购买过
     */
    fun isNonConsumablePurchased(productId: String): Boolean {
        // Uses the same key scheme as setNonConsumablePurchased; a product never flagged reads as
        // false.
        val key = "KEY_NON_CONSUMABLE_ID_REC_" + productId
        return SpUtils.obtain().getBoolean(key, false)
    }

    private fun setNonConsumablePurchased(productId: String) {
        val key = "KEY_NON_CONSUMABLE_ID_REC_" + productId
        // The flag is only ever set to true in this code, so once a product is marked it stays
        // marked.
        SpUtils.obtain().save(key, true)
    }


    /**
     *  发送内购收益到统计
     */
    private fun trackBillingRevenue(
        purchaseInfo: PurchaseInfo
    ) {
        val currency: String?
        if (purchaseInfo.skuProductType == SkuProductType.SUBSCRIPTION) {
            // Subscriptions are priced from the first offer's first pricing phase; any null link
            // in the chain makes the amount null.
            val purchaseAmount =
                purchaseInfo.productInfo?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(
                    0
                )?.priceAmountMicros
            currency =
                purchaseInfo.productInfo?.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(
                    0
                )?.priceCurrencyCode

            // Type 2 marks subscriptions and 1 everything else. The amount is micros divided by
            // 1,000,000, then multiplied by 1000: 4,990,000 micros gives 4.99 and then 4990.0. A
            // null amount sends 0.0, and a null currency sends the text "null".
            StatisticsUtils.trackBillingPurchaseRevenue(
                purchaseInfo.product,
                2,
                (purchaseAmount?.div(1000000.0) ?: 0.0) * 1000,
                currency ?: "null"
            )
        } else {
            // One-time products are priced from their single one-time offer, with the same null
            // fallbacks as the subscription branch.
            val purchaseAmount =
                purchaseInfo.productInfo?.oneTimePurchaseOfferDetails?.priceAmountMicros
            currency = purchaseInfo.productInfo?.oneTimePurchaseOfferDetails?.priceCurrencyCode

            StatisticsUtils.trackBillingPurchaseRevenue(
                purchaseInfo.product,
                1,
                (purchaseAmount?.div(1000000.0) ?: 0.0) * 1000,
                currency ?: "null"
            )
        }
    }

}
