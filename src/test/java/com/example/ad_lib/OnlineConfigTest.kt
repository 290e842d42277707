/*
 * Tests how BMSSerViceModule takes its lists from the config server. serve() queues one answer on
 * LocalConfigApp's server, asks for a refresh and waits for lastUpdateTime to be set. The lists
 * are read back through the module's getters, and the bundled config through
 * WCommercialSDK.getOnlineConfig. The parse methods are also called directly with hand-made JSON.
 */
package com.example.ad_lib

import com.example.ad_lib.bean.SplashIdBean
import com.example.ad_lib.online_cofig.BMSSerViceModule
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.host.LocalConfigApp
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** BMSSerViceModule: the refresh from the config server, its back-off, and the parsing of each list. */
class OnlineConfigTest : SdkTest() {

    /** Has the local server answer the next config request with body; waits until it is parsed. */
    private fun serve(body: String) {
        LocalConfigApp.configServer.enqueue(MockResponse().setBody(body))
        BMSSerViceModule.requestInfoConfig()
        // await gives up after 5 s, so a refresh that never lands leaves the assertions to fail on
        // the old lists.
        await { BMSSerViceModule.lastUpdateTime > 0 }
        Thread.sleep(200)
    }

    @Test
    fun onlineConfigIsTheBundledOneUntilTheServerAnswersWithEveryList() {
        start()
        assertTrue(WCommercialSDK.getOnlineConfig()!!.contains("\"SplashID\": [[\"1\", \"demo_splash_id_1\"]"))
        serve(
            """{"code": 0, "data": {"GM": 0, "INTERCONFIG": [1, 2, 3, 4], "SPLASHCONFIG": [1, 1, 0, 0],
            "INTERLIST": [4, 2], "RVLIST": [2, 1], "SplashID": [["2", "s2"], ["1", "s1"]], "NativeID": [["1", "n1"]]}}"""
        )
        // GM 0 sets managerSwitch to 0, and SplashID comes back sorted by weight, so s1 (1) comes
        // before s2 (2) even though s2 was sent first.
        assertEquals(0, BMSSerViceModule.managerSwitch)
        assertEquals(listOf(1, 2, 3, 4), BMSSerViceModule.getInterConfig())
        assertEquals(listOf(1, 1, 0, 0), BMSSerViceModule.getSplashConfig())
        assertEquals(listOf(4, 2), BMSSerViceModule.getInterRequestType())
        assertEquals(listOf(2, 1), BMSSerViceModule.getRvRequestType())
        assertEquals(listOf(SplashIdBean(1f, "s1"), SplashIdBean(2f, "s2")), BMSSerViceModule.getSplashIdList())
        assertEquals("n1", BMSSerViceModule.getNativeIdList()!!.single().nativeId)
    }

    @Test
    fun answerWithoutDataKeepsTheListsAndFallsBackToTheBundledConfig() {
        start()
        val interConfig = BMSSerViceModule.getInterConfig()
        // With code 500 and INTERCONFIG outside data, no list changes.
        serve("""{"code": 500, "INTERCONFIG": [0, 0, 0, 0]}""")
        assertEquals(interConfig, BMSSerViceModule.getInterConfig())
        assertTrue(WCommercialSDK.getOnlineConfig()!!.contains("\"INTERCONFIG\""))
    }

    @Test
    fun unreachableServerIsAskedAgainWithGrowingDelays() {
        start()
        LocalConfigApp.configServer.shutdown()
        // With the server shut down the request fails and retryAttempt counts 1; the next tries
        // come after 2 s and then 4 s more, the same steps as AdEngineTest's reload back-off.
        BMSSerViceModule.requestInfoConfig()
        await { BMSSerViceModule.retryAttempt >= 1.0 }
        assertEquals(1.0, BMSSerViceModule.retryAttempt, 0.0)
        idle(1_900)
        assertEquals(1.0, BMSSerViceModule.retryAttempt, 0.0)
        idle(100)
        await { BMSSerViceModule.retryAttempt >= 2.0 }
        idle(3_900)
        assertEquals(2.0, BMSSerViceModule.retryAttempt, 0.0)
        idle(100)
        await { BMSSerViceModule.retryAttempt >= 3.0 }
        assertEquals(3.0, BMSSerViceModule.retryAttempt, 0.0)
    }

    @Test
    fun badEntriesAreSkippedOrLeaveThePreviousList() {
        start()
        // The non-number "x" is read as 0.
        BMSSerViceModule.parseInterConfig("""{"INTERCONFIG": [1, "x", 0, 0]}""")
        assertEquals(listOf(1, 0, 0, 0), BMSSerViceModule.getInterConfig())
        // ["1"] has no id and ["3", "c", "x"] has three entries, so both are dropped; b (2) and a
        // (0.5) remain and are sorted to a, b.
        BMSSerViceModule.parseSplashIdList("""{"SplashID": [["1"], ["3", "c", "x"], ["2", "b"], ["0.5", "a"]]}""")
        assertEquals(listOf("a", "b"), BMSSerViceModule.getSplashIdList()!!.map { it.splashId })
        // A weight that is not a number rejects the whole list, so a, b stays.
        BMSSerViceModule.parseSplashIdList("""{"SplashID": [["heavy", "z"]]}""")
        assertEquals(listOf("a", "b"), BMSSerViceModule.getSplashIdList()!!.map { it.splashId })
        BMSSerViceModule.parseConfig("""{"GM": 0}""")
        assertEquals(0, BMSSerViceModule.managerSwitch)
        // A config with no GM sets managerSwitch to 1.
        BMSSerViceModule.parseConfig("""{"INTERLIST": [2]}""")
        assertEquals(1, BMSSerViceModule.managerSwitch)
    }
}
