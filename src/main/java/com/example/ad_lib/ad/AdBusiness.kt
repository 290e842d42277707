package com.example.ad_lib.ad

/**
 * Ad business structure
 */
object AdBusiness {

    const val IS = "IS"

    /**
     * Google business id
     */
    const val ADMOB = "ADMOB"

    /**
     * Max business id
     */
    const val MAX = "MAX"

}
