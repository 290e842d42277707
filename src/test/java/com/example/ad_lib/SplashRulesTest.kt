/*
 * Checks the splash rules by sending the app to the background and back and counting new
 * AD_Splash_show events, after resetting the stored splash counters. A second test checks that
 * splash ids take turns by weight.
 */
package com.example.ad_lib

import com.example.ad_lib.online_cofig.BMSSerViceModule
import com.example.ad_lib.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowLog

/** The SPLASHCONFIG rules of checkSplashAd ([switch, first show, interval, cap]) and the SplashID order. */
class SplashRulesTest : SdkTest() {

    /** The returns to foreground, counted from 1, at which a splash ad showed. */
    private fun shownTriggers(splashConfig: String, triggers: Int): List<Int> {
        BMSSerViceModule.parseSplashConfig("{\"SPLASHCONFIG\": $splashConfig}")
        SpUtils.obtain().save("KEY_SPLASH_TRIGGER_TIMES", 0)
        SpUtils.obtain().save("KEY_SPLASH_DISPLAY_TIMES", 0)
        return (1..triggers).filter {
            val before = eventNames().count { it == "AD_Splash_show" }
            backgroundAndReturn()
            eventNames().count { it == "AD_Splash_show" } > before
        }
    }

    @Test
    fun switchFirstShowIntervalAndCapDecideWhichReturnsShow() {
        start()
        assertEquals(emptyList<Int>(), shownTriggers("[0, 0, 0, 0]", 2))
        // A first-show value of 2 gives returns 3 and 4; an interval of 1 shows every other return
        // (1, 3, 5); a cap of 2 stops after returns 1 and 3.
        assertEquals(listOf(3, 4), shownTriggers("[1, 2, 0, 0]", 4))
        assertEquals(listOf(1, 3, 5), shownTriggers("[1, 0, 1, 9]", 5))
        assertEquals(listOf(1, 3), shownTriggers("[1, 0, 1, 2]", 5))
    }

    @Test
    fun splashIdsTakeTurnsInWeightOrder() {
        // The list is parsed before start(), so the launch load already uses it; the launch and
        // two returns give four loads, cycling a (1), b (2), c (3) and back to a.
        BMSSerViceModule.parseSplashIdList("{\"SplashID\": [[\"3\", \"c\"], [\"1\", \"a\"], [\"2\", \"b\"]]}")
        start()
        backgroundAndReturn()
        backgroundAndReturn()
        val loaded = ShadowLog.getLogsForTag("WCommercialSDK").map { it.msg }
            .filter { it.startsWith("【开屏广告】加载广告id:") }
            .map { it.substringAfter(':') }
        assertEquals(listOf("a", "b", "c", "a"), loaded)
    }
}
