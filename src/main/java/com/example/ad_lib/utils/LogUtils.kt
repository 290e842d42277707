/*
 * Debug-level logging helpers; calls without a tag use the SDK's own tag.
 */
package com.example.ad_lib.utils

import android.util.Log

private const val TAG = "WCommercialSDK"

fun log(msg: String) {
    log(TAG, msg)
}

fun log(tag: String, msg: String) {
    Log.d(tag, msg)
}

@JvmName("logText")
fun String.log() {
    log(TAG, this)
}
