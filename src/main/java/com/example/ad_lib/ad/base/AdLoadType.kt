/*
 * An ad's load state: not loaded, request in flight, or filled.
 */
package com.example.ad_lib.ad.base

enum class AdLoadType {
    AD_UNLOAD, AD_LOADING, AD_LOADED
}
