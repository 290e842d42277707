/*
 * Holds a banner's location code and optional background colour string.
 */
package com.example.ad_lib.bean

data class BannerStyleConfig(
        var location: Int,
        var backgroundColor: String?
)
