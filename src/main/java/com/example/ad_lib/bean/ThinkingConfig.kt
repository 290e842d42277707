/*
 * Holds an app id and a server URL, both required strings.
 */
package com.example.ad_lib.bean

data class ThinkingConfig(
        var app_id: String,
        var server_url: String
)
