/*
 * Names the ad formats as string constants and converts five of them to and from the numeric codes
 * 1 to 5; VIDEO and any unknown name give 0.
 */
package com.example.ad_lib.ad

object ADType {
    /*************广告类型*********************/

    const val REWARD = "REWARD"

    const val INSERT = "INSERT"

    const val BANNER = "BANNER"

    const val SPLASH = "SPLASH"

    const val NATIVE = "NATIVE"

    const val VIDEO = "VIDEO"

    fun getAdTypeValue(adType: String): Int {
        return when (adType) {
            REWARD -> 1
            INSERT -> 2
            BANNER -> 3
            SPLASH -> 4
            NATIVE -> 5
            else -> 0
        }
    }

    /**
     * Any code outside 1 to 5, including the 0 that VIDEO yields, maps back to REWARD.
     */
    fun getAdTypeName(adValue: Int): String {
        return when (adValue) {
            1 -> REWARD
            2 -> INSERT
            3 -> BANNER
            4 -> SPLASH
            5 -> NATIVE
            else -> REWARD
        }
    }
}
