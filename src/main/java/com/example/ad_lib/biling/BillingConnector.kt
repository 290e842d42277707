/*
 * Wraps a Play BillingClient for a configured set of consumable, non-consumable and subscription
 * ids. A caller sets ids and options through the chainable setters, then calls connect(). When
 * setup succeeds, connect() queries product details and owned purchases and caches the details in
 * fetchedProductInfoList. purchase() and subscribe() can launch a flow only for a product whose
 * details are in that cache. Every purchase, owned or new, goes through processPurchases, which
 * filters by state and signature, reports to the listener, then consumes or acknowledges; every
 * failure goes out through onBillingError.
 */
package com.example.ad_lib.biling

import android.app.Activity
import android.content.Context
import android.util.Base64
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.example.ad_lib.biling.enums.ErrorType
import com.example.ad_lib.biling.enums.ProductType
import com.example.ad_lib.biling.enums.SkuProductType
import com.example.ad_lib.biling.models.BillingResponse
import com.example.ad_lib.biling.models.ProductInfo
import com.example.ad_lib.biling.models.PurchaseInfo
import com.example.ad_lib.utils.log
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Google Play Billing for the configured product ids. A purchase counts only when its signature
 * verifies against the app's licence key (base64 RSA public key); with no key, none does.
 */
class BillingConnector(context: Context, private val base64Key: String?) : PurchasesUpdatedListener {

    /**
     * This connector is the client's PurchasesUpdatedListener, so new purchases from any flow
     * arrive in onPurchasesUpdated. Pending one-time purchases are enabled, though
     * processPurchases passes on only PURCHASED ones.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /**
     * skuProductTypeOf checks these lists each time a product or purchase is typed. They should
     * therefore be set before connect() and kept stable, or the same id may be typed differently
     * later.
     */
    private var consumableIds: List<String> = emptyList()
    private var nonConsumableIds: List<String> = emptyList()
    private var subscriptionIds: List<String> = emptyList()
    /**
     * Both are off by default: without autoConsume() or autoAcknowledge(), purchases are only
     * reported and the caller must settle them.
     */
    private var shouldAutoAcknowledge = false
    private var shouldAutoConsume = false
    private var shouldEnableLogging = false
    private var billingEventListener: BillingEventListener? = null
    /**
     * Filled by each successful details query and never cleared; launchBillingFlow and
     * processPurchases look products up here by id.
     */
    private val fetchedProductInfoList = mutableListOf<ProductInfo>()

    /**
     * Each setter returns this through apply, so the calls chain before connect().
     */
    fun setConsumableIds(ids: List<String>) = apply { consumableIds = ids }

    fun setNonConsumableIds(ids: List<String>) = apply { nonConsumableIds = ids }

    fun setSubscriptionIds(ids: List<String>) = apply { subscriptionIds = ids }

    fun autoAcknowledge() = apply { shouldAutoAcknowledge = true }

    fun autoConsume() = apply { shouldAutoConsume = true }

    fun enableLogging() = apply { shouldEnableLogging = true }

    fun setBillingEventListener(listener: BillingEventListener) = apply { billingEventListener = listener }

    /**
     * Once the client is ready, fetches the details of the configured products and the purchases
     * the user owns.
     */
    fun connect() = apply {
        // Setup runs asynchronously; the four queries below start only after an OK result, and a
        // failed setup is only reported.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingResponseCode.OK) {
                    onError(errorTypeOf(billingResult.responseCode), billingResult)
                    return
                }
                debugLog("Billing service: connected")
                // Consumable and non-consumable ids share one INAPP query. For example,
                // consumables [a] and non-consumables [b] give a single query for a and b.
                queryProductDetails(BillingClient.ProductType.INAPP, consumableIds + nonConsumableIds)
                queryProductDetails(BillingClient.ProductType.SUBS, subscriptionIds)
                // Purchase queries run alongside the detail queries, so an owned purchase may be
                // processed before its details arrive and then carries a null productInfo.
                queryPurchases(ProductType.INAPP, BillingClient.ProductType.INAPP)
                queryPurchases(ProductType.SUBS, BillingClient.ProductType.SUBS)
            }

            // The disconnect is only reported; while the client stays disconnected,
            // launchBillingFlow fails with CLIENT_NOT_READY.
            override fun onBillingServiceDisconnected() {
                onError(
                    BillingResponse(
                        ErrorType.CLIENT_DISCONNECTED,
                        BillingResponseCode.SERVICE_DISCONNECTED,
                        "Billing service: disconnected"
                    )
                )
            }
        })
    }

    /**
     * purchase() and subscribe() differ only in which kind of cached product they will match.
     */
    fun purchase(activity: Activity, productId: String) = launchBillingFlow(activity, productId, false)

    fun subscribe(activity: Activity, productId: String) = launchBillingFlow(activity, productId, true)

    private fun launchBillingFlow(activity: Activity, productId: String, isSubscription: Boolean) {
        if (!billingClient.isReady) {
            onError(
                BillingResponse(
                    ErrorType.CLIENT_NOT_READY,
                    BillingResponseCode.SERVICE_DISCONNECTED,
                    "Billing client is not ready yet"
                )
            )
            return
        }
        // A match needs both the id and the kind. purchase("x") skips x when x is typed
        // SUBSCRIPTION, and subscribe("x") skips it otherwise. No match means the details were
        // never fetched or the other method applies.
        val productInfo = fetchedProductInfoList.firstOrNull {
            it.product == productId && (it.skuProductType == SkuProductType.SUBSCRIPTION) == isSubscription
        }
        if (productInfo == null) {
            onError(
                BillingResponse(
                    ErrorType.PRODUCT_NOT_EXIST,
                    BillingResponseCode.ITEM_UNAVAILABLE,
                    "The product id: $productId doesn't seem to exist on Play Console"
                )
            )
            return
        }
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productInfo.productDetails)
        // A subscription takes the first offer token Play returned. One-time products have no
        // subscription offers, so no token is set for them.
        productInfo.subscriptionOfferDetails?.firstOrNull()?.let { productParams.setOfferToken(it.offerToken) }
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productParams.build()))
            .build()
        // A non-OK result here means the flow did not open; the purchase outcome itself arrives
        // later in onPurchasesUpdated.
        val billingResult = billingClient.launchBillingFlow(activity, flowParams)
        if (billingResult.responseCode != BillingResponseCode.OK) {
            onError(errorTypeOf(billingResult.responseCode), billingResult)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // An OK result with a null list also goes to the error branch, where it becomes
        // BILLING_ERROR. A user cancel arrives as USER_CANCELED.
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            processPurchases(null, purchases)
        } else {
            onError(errorTypeOf(billingResult.responseCode), billingResult)
        }
    }

    private fun queryProductDetails(productType: String, ids: List<String>) {
        // With no ids for this type, no query is made, so no onProductsFetched call comes for it.
        if (ids.isEmpty()) return
        val products = ids.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(productType).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            if (billingResult.responseCode != BillingResponseCode.OK) {
                onError(errorTypeOf(billingResult.responseCode), billingResult)
                return@queryProductDetailsAsync
            }
            // Each fetched product is typed from the configured id lists, not from the Play
            // product type.
            val productInfoList = productDetailsList.map { ProductInfo(skuProductTypeOf(it.productId), it) }
            fetchedProductInfoList.addAll(productInfoList)
            billingEventListener?.onProductsFetched(productInfoList)
        }
    }

    /**
     * Each purchase query has its own callback, so the listener gets separate INAPP and SUBS
     * reports.
     */
    private fun queryPurchases(productType: ProductType, billingProductType: String) {
        val params = QueryPurchasesParams.newBuilder().setProductType(billingProductType).build()
        billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                processPurchases(productType, purchases)
            } else {
                onError(ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR, billingResult)
            }
        }
    }

    /**
     * Reports the purchases that are paid for and pass the signature check: owned ones (with
     * productType) or new ones (without), then consumes or acknowledges them as configured.
     */
    private fun processPurchases(productType: ProductType?, purchases: List<Purchase>) {
        // Pending purchases and any whose signature fails are dropped here, so they are neither
        // reported nor settled.
        val purchaseInfoList = purchases
            .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && isSignatureValid(it) }
            .map {
                // Only the first product id of a purchase is used for typing and for the details
                // lookup.
                val product = it.products[0]
                PurchaseInfo(
                    product,
                    skuProductTypeOf(product),
                    it.isAcknowledged,
                    it.quantity,
                    it.purchaseToken,
                    fetchedProductInfoList.firstOrNull { info -> info.product == product }
                )
            }
        // A null productType marks purchases from onPurchasesUpdated; the owned-purchase queries
        // pass INAPP or SUBS.
        if (productType == null) {
            billingEventListener?.onProductsPurchased(purchaseInfoList)
        } else {
            billingEventListener?.onPurchasedProductsFetched(productType, purchaseInfoList)
        }
        purchaseInfoList.forEach {
            // Consumables are only consumed, which in Play Billing also acknowledges them. Other
            // purchases are acknowledged only if they are not yet acknowledged.
            if (it.skuProductType == SkuProductType.CONSUMABLE) {
                if (shouldAutoConsume) consume(it)
            } else if (!it.isAcknowledged && shouldAutoAcknowledge) {
                acknowledge(it)
            }
        }
    }

    private fun consume(purchaseInfo: PurchaseInfo) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchaseInfo.purchaseToken).build()
        // Consumption is asynchronous; on success, the original PurchaseInfo is reported.
        billingClient.consumeAsync(params) { billingResult, _ ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                billingEventListener?.onPurchaseConsumed(purchaseInfo)
            } else {
                onError(ErrorType.CONSUME_ERROR, billingResult)
            }
        }
    }

    private fun acknowledge(purchaseInfo: PurchaseInfo) {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseInfo.purchaseToken).build()
        billingClient.acknowledgePurchase(params) { billingResult ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                // Reported as a copy with isAcknowledged set, since the original was built before
                // acknowledging.
                billingEventListener?.onPurchaseAcknowledged(purchaseInfo.copy(isAcknowledged = true))
            } else {
                onError(ErrorType.ACKNOWLEDGE_ERROR, billingResult)
            }
        }
    }

    private fun isSignatureValid(purchase: Purchase): Boolean {
        // Any exception while decoding the key or the signature, building the key, or verifying
        // lands in the catch and counts as invalid.
        val valid = try {
            val publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)))
            Signature.getInstance("SHA1withRSA").run {
                initVerify(publicKey)
                // The signature covers the bytes of the purchase's original JSON.
                update(purchase.originalJson.toByteArray())
                verify(Base64.decode(purchase.signature, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            false
        }
        if (!valid) debugLog("Purchase ${purchase.products} failed the signature check")
        return valid
    }

    /**
     * Consumable wins when an id is in both the consumable and subscription lists. An id in
     * neither list becomes NON_CONSUMABLE, whether or not it is listed as non-consumable.
     */
    private fun skuProductTypeOf(productId: String) = when (productId) {
        in consumableIds -> SkuProductType.CONSUMABLE
        in subscriptionIds -> SkuProductType.SUBSCRIPTION
        else -> SkuProductType.NON_CONSUMABLE
    }

    /**
     * Maps Play response codes to ErrorType; any code not listed, OK included, becomes
     * BILLING_ERROR.
     */
    private fun errorTypeOf(responseCode: Int) = when (responseCode) {
        BillingResponseCode.SERVICE_DISCONNECTED -> ErrorType.CLIENT_DISCONNECTED
        BillingResponseCode.USER_CANCELED -> ErrorType.USER_CANCELED
        BillingResponseCode.SERVICE_UNAVAILABLE -> ErrorType.SERVICE_UNAVAILABLE
        BillingResponseCode.BILLING_UNAVAILABLE -> ErrorType.BILLING_UNAVAILABLE
        BillingResponseCode.ITEM_UNAVAILABLE -> ErrorType.ITEM_UNAVAILABLE
        BillingResponseCode.DEVELOPER_ERROR -> ErrorType.DEVELOPER_ERROR
        BillingResponseCode.ERROR -> ErrorType.ERROR
        BillingResponseCode.ITEM_ALREADY_OWNED -> ErrorType.ITEM_ALREADY_OWNED
        BillingResponseCode.ITEM_NOT_OWNED -> ErrorType.ITEM_NOT_OWNED
        else -> ErrorType.BILLING_ERROR
    }

    private fun onError(errorType: ErrorType, billingResult: BillingResult) {
        onError(BillingResponse(errorType, billingResult.responseCode, billingResult.debugMessage))
    }

    /**
     * Every error path ends here, so each one is logged and handed to the listener together with
     * this connector.
     */
    private fun onError(response: BillingResponse) {
        debugLog("Billing error: $response")
        billingEventListener?.onBillingError(this, response)
    }

    /**
     * Logging is off unless enableLogging() was called; errors still reach the listener either
     * way.
     */
    private fun debugLog(msg: String) {
        if (shouldEnableLogging) log(TAG, msg)
    }

    companion object {
        private const val TAG = "BillingConnector"
    }
}
