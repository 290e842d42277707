/*
 * Calls each StatisticsUtils tracker once and compares the new events' names and properties as
 * JSON text, with time_zone removed.
 */
package com.example.ad_lib

import com.example.ad_lib.sdk.AdProcessType
import com.example.ad_lib.sdk.StatisticsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** StatisticsUtils: the event names and property keys that reach ThinkingData. */
class StatisticsTest : SdkTest() {

    @Test
    fun eventsCarryTheirNamesAndKeys() {
        start()
        // Events from start() are counted first, so only this test's events are compared.
        val before = events().size
        StatisticsUtils.trackInterAd(AdProcessType.LOAD_FAILED, 0f, 3, "no fill")
        StatisticsUtils.trackRVAd(AdProcessType.FILL, 1.5f, 0, null)
        // Splash events carry w_show 4, next to 1, 2 and 3 for the reward, interstitial and banner
        // types in JobsTest.
        StatisticsUtils.trackAdSplash(AdProcessType.SHOW)
        StatisticsUtils.trackAdNative(AdProcessType.FILL_FAILED, 2f)
        StatisticsUtils.trackBannerAd(AdProcessType.FILL)
        StatisticsUtils.trackAdRevenue(1, "network", 2.5, "usdollar")
        StatisticsUtils.trackBillingPurchaseRevenue("remove_ads", 1, 4990.0, "USD")
        // remove_ads gets w_d_revenue 4990 / 1000 = 4.99, and the unpriced product gets none.
        StatisticsUtils.trackBillingPurchaseRevenue("unpriced", 1, 1000.0, "USD")
        // The banner fill and the non-JSON user property add no event to the list.
        StatisticsUtils.trackUserProperty("not json")
        val tracked = events().drop(before).map {
            it.getString("#event_name") to it.getJSONObject("properties").apply { remove("time_zone") }.toString()
        }
        assertEquals(
            listOf(
                "AD_Inter_loadfailed" to """{"w_error_code":3,"w_error_msg":"no fill"}""",
                "AD_RV_fill" to """{"w_fill":1.5}""",
                "AD_Splash_show" to """{"w_show":4}""",
                "AD_Native_fillfailed" to """{"w_fillfailed":2}""",
                "AD_Revenue" to """{"w_type":1,"w_source":"network","w_revenue":2.5,"w_currency":"usdollar"}""",
                "Billing_Revenue" to """{"w_type":1,"w_revenue":4990,"w_currency":"USD","w_d_revenue":4.99}""",
                "Billing_Revenue" to """{"w_type":1,"w_revenue":1000,"w_currency":"USD"}"""
            ),
            tracked
        )
        assertFalse(eventNames().contains("AD_Banner_fill"))
    }
}
