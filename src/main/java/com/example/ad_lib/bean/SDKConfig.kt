/*
 * Groups the SDK configuration: business and ad lists, request, aj, thinking, banner-style and gp
 * sections, plus an optional product price map.
 */
package com.example.ad_lib.bean

data class SDKConfig(
        var business: List<BusinessBean>,
        var adConfig: List<AdConfigBean>,
        var requestConfig: RequestConfig,
        var ajConfig: AjConfig,
        var thConfig: ThinkingConfig?,
        var bannerStyleConfig: BannerStyleConfig?,
        var gpConfig: GpConfig,
        var productPriceMap: HashMap<String,Double>?
)
