package com.example.ad_lib

import android.os.Looper
import com.example.host.ExampleActivity
import com.example.host.LocalConfigApp
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.shadows.ShadowLog

/**
 * Runs each test in a sandbox of its own, as in a new app process: the SDK is made of singletons
 * that keep their state for the life of the process.
 */
class ProcessPerTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass("process.of.${method.declaringClass.name}.${method.name}")
            .build()
}

/**
 * The example host started as an app starts: LocalConfigApp inits the SDK, ExampleActivity
 * registers its callback. start() brings the activity up and lets the ad networks fill.
 */
@RunWith(ProcessPerTestRunner::class)
@Config(application = LocalConfigApp::class)
abstract class SdkTest {

    lateinit var controller: ActivityController<ExampleActivity>
    val activity: ExampleActivity get() = controller.get()
    val callbacks: List<String> get() = activity.callbacks

    fun start(): ExampleActivity {
        controller = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        idle()
        return activity
    }

    /** Lets background work land, then runs the main looper's tasks due within the time given. */
    fun idle(millis: Long = 1000) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Waits for a background answer (up to 5 s), running the main looper meanwhile. */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) idle(10)
    }

    /** Events the ThinkingData stand-in was given, oldest first. */
    fun events(): List<JSONObject> = ShadowLog.getLogsForTag("ThinkingAnalytics")
        .filter { it.msg.startsWith("{") }
        .map { JSONObject(it.msg) }

    fun eventNames() = events().map { it.optString("#event_name") }

    fun event(name: String): JSONObject = events().last { it.optString("#event_name") == name }.getJSONObject("properties")

    /** Takes the app to the background and back, as pressing home and reopening it does. */
    fun backgroundAndReturn() {
        controller.pause().stop()
        idle()
        controller.restart().resume()
        idle()
    }

    @After
    fun stopConfigServer() {
        LocalConfigApp.configServer.shutdown()
    }
}
