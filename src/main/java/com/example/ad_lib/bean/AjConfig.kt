package com.example.ad_lib.bean

/**
 * The Adjust app token, and the five numbers of the app secret (the secret is set only when all
 * five are given).
 */
data class AjConfig(
        var token: String,
        var key: List<String>
)
