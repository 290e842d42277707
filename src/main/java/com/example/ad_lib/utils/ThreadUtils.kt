package com.example.ad_lib.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadUtils {

    val mMainHandler = Handler(Looper.getMainLooper())

    /**
     * One background thread, so tasks run in the order they were handed in.
     */
    private val threadPool: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Runs at once on the main thread; from any other thread the block is posted to it.
     */
    fun runOnUIThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mMainHandler.post(block)
        }
    }

    fun runOnThreadPool(block: () -> Unit) {
        threadPool.execute(block)
    }
}
