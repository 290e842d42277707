package com.example.host

import android.app.Application
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.startup.AppInitializer
import com.example.ad_lib.sdk.WCommercialSDK

/**
 * The example host's Application: it starts the SDK in onCreate, as an app does.
 */
open class ExampleApp : Application() {
    override fun onCreate() {
        super.onCreate()
        startProcessLifecycle()
        WCommercialSDK.init(this)
    }

    /**
     * On a device androidx.startup's provider finds ProcessLifecycleInitializer in the merged
     * manifest and runs it before onCreate. Robolectric installs no providers (and that provider
     * needs its own R class), so the host marks the initializer as found and runs it.
     */
    private fun startProcessLifecycle() {
        val appInitializer = AppInitializer.getInstance(this)
        val discovered = AppInitializer::class.java.getDeclaredField("mDiscovered")
        discovered.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        (discovered.get(appInitializer) as MutableSet<Any>).add(ProcessLifecycleInitializer::class.java)
        appInitializer.initializeComponent(ProcessLifecycleInitializer::class.java)
    }
}
