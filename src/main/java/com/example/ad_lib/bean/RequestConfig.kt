package com.example.ad_lib.bean

/**
 * url is the online config address; when absent, BMSSerViceModule's default address is used.
 */
data class RequestConfig(
        var app_name: String,
        var url: String?
)
