/*
 * A billing error: its kind, Play response code and debug message.
 */
package com.example.ad_lib.biling.models

import com.example.ad_lib.biling.enums.ErrorType

data class BillingResponse(
    val errorType: ErrorType,
    val responseCode: Int,
    val debugMessage: String
)
