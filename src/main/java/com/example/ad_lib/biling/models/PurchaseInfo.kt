package com.example.ad_lib.biling.models

import com.example.ad_lib.biling.enums.SkuProductType

/**
 * An owned or new purchase; productInfo is null when the product's details were not fetched.
 */
data class PurchaseInfo(
    val product: String,
    val skuProductType: SkuProductType,
    val isAcknowledged: Boolean,
    val quantity: Int,
    val purchaseToken: String,
    val productInfo: ProductInfo?
)
