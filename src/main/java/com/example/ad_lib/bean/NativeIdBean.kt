/*
 * A native ad id paired with a float weight value.
 */
package com.example.ad_lib.bean

data class NativeIdBean(
        var weight: Float,
        var nativeId: String
)
