package com.example.host

import com.example.ad_lib.sdk.WCommercialSDK
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.QueueDispatcher

/**
 * The example host as tests and tries run it: before the SDK starts, requestConfig points the
 * online config at a local server, as a "url" in assets/sdk_config.json would. Until it is told
 * otherwise the server has no config to give (404).
 */
class LocalConfigApp : ExampleApp() {
    override fun onCreate() {
        WCommercialSDK.mApplication = this
        WCommercialSDK.getSdkConfig()!!.requestConfig.url = configServer.url("/common/config/info").toString()
        super.onCreate()
    }

    companion object {
        val configServer = MockWebServer().apply {
            dispatcher = QueueDispatcher().apply { setFailFast(true) }
            start()
        }
    }
}
