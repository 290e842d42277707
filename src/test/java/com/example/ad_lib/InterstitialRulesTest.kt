/*
 * Feeds INTERCONFIG lists to BMSSerViceModule and counts which calls in a run of showInterAd calls
 * end in an interstitial show. The stored trigger and display counters are reset before each run.
 */
package com.example.ad_lib

import com.example.ad_lib.online_cofig.BMSSerViceModule
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The INTERCONFIG rules of showInterAd: [switch, warm-up, interval, display cap]. */
class InterstitialRulesTest : SdkTest() {

    /** The triggers, counted from 1, at which an interstitial showed. */
    private fun shownTriggers(interConfig: String, triggers: Int): List<Int> {
        BMSSerViceModule.parseInterConfig("{\"INTERCONFIG\": $interConfig}")
        // Both counters are reset, so each run counts its triggers from 1 whatever earlier runs
        // left behind.
        SpUtils.obtain().save("KEY_INTER_TRIGGER_TIMES", 0)
        SpUtils.obtain().save("KEY_INTER_DISPLAY_TIMES", 0)
        return (1..triggers).filter {
            val before = callbacks.count { it.startsWith("onInterstitialShow(") }
            WCommercialSDK.showInterAd()
            idle()
            callbacks.count { it.startsWith("onInterstitialShow(") } > before
        }
    }

    @Test
    fun switchWarmUpIntervalAndCapDecideWhichRequestsShow() {
        start()
        assertEquals(emptyList<Int>(), shownTriggers("[0, 0, 0, 0]", 2))
        assertTrue(callbacks.last().contains("插屏开关【关】"))
        // A warm-up of 3 shows from trigger 3 on; an interval of 2 shows every second trigger (2,
        // 4); both together give 3 and 5.
        assertEquals(listOf(3, 4), shownTriggers("[1, 3, 0, 0]", 4))
        assertEquals(listOf(2, 4), shownTriggers("[1, 0, 2, 0]", 4))
        assertEquals(listOf(3, 5), shownTriggers("[1, 3, 2, 0]", 6))
        // A cap of 2 stops after two displays, and a list of only three entries is rejected, so
        // nothing shows.
        assertEquals(listOf(1, 2), shownTriggers("[1, 0, 0, 2]", 4))
        assertTrue(callbacks.last().contains("展示上限"))
        assertEquals(emptyList<Int>(), shownTriggers("[1, 0, 0]", 1))
        assertTrue(callbacks.last().contains("插屏配置有误"))
    }
}
