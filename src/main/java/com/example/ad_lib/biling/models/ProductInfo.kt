package com.example.ad_lib.biling.models

import com.android.billingclient.api.ProductDetails
import com.example.ad_lib.biling.enums.SkuProductType

/**
 * A product as Google Play describes it, with the offer details its price is read from.
 */
data class ProductInfo(
    val skuProductType: SkuProductType,
    val productDetails: ProductDetails
) {
    val product: String
        get() = productDetails.productId

    val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails?
        get() = productDetails.oneTimePurchaseOfferDetails

    val subscriptionOfferDetails: List<ProductDetails.SubscriptionOfferDetails>?
        get() = productDetails.subscriptionOfferDetails
}
