package com.example.ad_lib.ad.base

abstract class IBannerAd : IAd() {
    /**
     * Takes the banner off the screen and ends it.
     */
    abstract fun hideBanner()
}
