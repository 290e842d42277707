package com.example.ad_lib.bean

/**
 * One ad type (ADType: REWARD, INSERT, BANNER, NATIVE), the business that serves it and its ad
 * unit id.
 */
data class AdConfigBean(
        var adType: String,
        var business: String?,
        var adPosition: String?
)
