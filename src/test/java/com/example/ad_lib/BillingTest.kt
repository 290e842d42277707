/*
 * Checks BillingConnector's error path and its handling of purchase updates with no Play
 * connection. The connector is built on the Robolectric application and, when asked, is given a
 * mocked BillingClient that reports ready. The shared listener turns each purchase list and each
 * error into a line in got, so one assertion per test checks both what was reported and in what
 * order.
 */
package com.example.ad_lib

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.example.ad_lib.biling.BillingConnector
import com.example.ad_lib.biling.BillingEventListener
import com.example.ad_lib.biling.enums.ErrorType
import com.example.ad_lib.biling.enums.ProductType
import com.example.ad_lib.biling.models.BillingResponse
import com.example.ad_lib.biling.models.ProductInfo
import com.example.ad_lib.biling.models.PurchaseInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** BillingConnector's errors and its signature check, with Google Play's answers given by the test. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private val got = mutableListOf<String>()

    private val listener = object : BillingEventListener {
        override fun onProductsFetched(productDetails: List<ProductInfo>) {}
        override fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>) {}
        override fun onProductsPurchased(purchases: List<PurchaseInfo>) {
            // Only product names are kept, so an empty purchase list shows as purchased [].
            got.add("purchased ${purchases.map { it.product }}")
        }
        override fun onPurchaseAcknowledged(purchase: PurchaseInfo) {}
        override fun onPurchaseConsumed(purchase: PurchaseInfo) {}
        override fun onBillingError(billingConnector: BillingConnector, response: BillingResponse) {
            got.add("error ${response.errorType}")
        }
    }

    private fun connector(licenseKey: String, readyClient: Boolean = false): BillingConnector {
        val connector = BillingConnector(RuntimeEnvironment.getApplication(), licenseKey)
            .setNonConsumableIds(listOf("remove_ads"))
            .setBillingEventListener(listener)
        if (readyClient) {
            val client = mock(BillingClient::class.java)
            `when`(client.isReady).thenReturn(true)
            // The field is private, so reflection puts the mock in its place; calls left unstubbed
            // return Mockito's defaults such as null, false and zero.
            BillingConnector::class.java.getDeclaredField("billingClient").apply { isAccessible = true }.set(connector, client)
        }
        return connector
    }

    @Test
    fun purchaseNeedsAReadyClientAndAKnownProduct() {
        // With no client set up, the purchase stops with CLIENT_NOT_READY.
        connector("").purchase(mock(android.app.Activity::class.java), "remove_ads")
        // A ready client but an id outside setNonConsumableIds gives PRODUCT_NOT_EXIST.
        connector("", readyClient = true).purchase(mock(android.app.Activity::class.java), "unknown")
        assertEquals(listOf("error ${ErrorType.CLIENT_NOT_READY}", "error ${ErrorType.PRODUCT_NOT_EXIST}"), got)
    }

    @Test
    fun purchaseThatFailsTheSignatureCheckIsNotCounted() {
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        val json = """{"productId": "remove_ads", "purchaseToken": "token-1", "purchaseState": 0, "quantity": 1}"""
        // The shipped licence key is empty, and a key that is not one verifies nothing either.
        connector("", readyClient = true).onPurchasesUpdated(ok, listOf(Purchase(json, "c2lnbmF0dXJl")))
        // onPurchasesUpdated still reports to the listener, but for both keys the list is empty:
        // the purchase is dropped instead of being passed on.
        connector("bm90IGEga2V5", readyClient = true).onPurchasesUpdated(ok, listOf(Purchase(json, "c2lnbmF0dXJl")))
        assertEquals(listOf("purchased []", "purchased []"), got)
    }
}
