package com.example.ad_lib.bean

/**
 * One ad network: business is its name in AdFactory ("IS", "ADMOB"), with the ids its init takes.
 */
data class BusinessBean(
        var business: String,
        var appId: String,
        var appKey: String,
        var appToken: String
)
