package com.example.ad_lib.biling

import com.example.ad_lib.biling.enums.ProductType
import com.example.ad_lib.biling.models.BillingResponse
import com.example.ad_lib.biling.models.ProductInfo
import com.example.ad_lib.biling.models.PurchaseInfo

interface BillingEventListener {

    fun onProductsFetched(productDetails: List<ProductInfo>)

    /**
     * The purchases Google Play holds for the user, queried once the client is ready.
     */
    fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>)

    /**
     * New purchases that passed the signature check.
     */
    fun onProductsPurchased(purchases: List<PurchaseInfo>)

    fun onPurchaseAcknowledged(purchase: PurchaseInfo)

    fun onPurchaseConsumed(purchase: PurchaseInfo)

    fun onBillingError(billingConnector: BillingConnector, response: BillingResponse)
}
