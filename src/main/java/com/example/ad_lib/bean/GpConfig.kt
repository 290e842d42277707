package com.example.ad_lib.bean

/**
 * Google Play billing: license_key is the app's base64 public key that purchases are verified with.
 */
data class GpConfig(
        var isNeedPurchase: Boolean,
        var license_key: String,
        var consumableIds: List<String>,
        var nonConsumableIds: List<String>,
        var subscribeIds: List<String>
)
