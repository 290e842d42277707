package com.example.ad_lib

import com.example.ad_lib.ad.ADType
import com.example.ad_lib.ad.AdCacheManger
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.utils.SpUtils
import com.example.ad_lib.utils.ThinkingAnalyticsSDKUtils
import com.example.host.LocalConfigApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

class JobsTest : SdkTest() {

    @Test
    fun initReadsTheConfigAndStartsItsParts() {
        start()
        assertEquals("ad_lib_demo", WCommercialSDK.getSdkConfig()!!.requestConfig.app_name)
        assertNotNull(ThinkingAnalyticsSDKUtils.instance)
        val request = LocalConfigApp.configServer.takeRequest()
        assertEquals("ad_lib_demo", request.requestUrl!!.queryParameter("app_name"))
        assertEquals("1.0", request.requestUrl!!.queryParameter("version"))
        assertEquals(0, SpUtils.obtain().getInt("KEY_INTER_TRIGGER_TIMES", -1))
    }

    @Test
    fun registerSDKCallBackPreloadsTheConfiguredAds() {
        start()
        idle()
        listOf(ADType.REWARD, ADType.INSERT, ADType.BANNER).forEach { assertTrue(it, AdCacheManger.isCacheDone(it)) }
        assertTrue(eventNames().containsAll(listOf("AD_RV_fill", "AD_Inter_fill", "AD_Banner_load")))
    }
}
