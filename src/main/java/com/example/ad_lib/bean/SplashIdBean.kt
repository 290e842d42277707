/*
 * A splash ad id paired with a float weight value.
 */
package com.example.ad_lib.bean

data class SplashIdBean(
        var weight: Float,
        var splashId: String
)
