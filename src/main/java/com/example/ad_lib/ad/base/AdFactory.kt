/*
 * Maps a network name to its IAdBusiness singleton: "IS" and "ADMOB" each return an object, and
 * any other name returns null.
 */
package com.example.ad_lib.ad.base

import com.example.ad_lib.ad.admob.AdmobBusiness
import com.example.ad_lib.ad.ironSource.IsBusiness

class AdFactory : IAdBusinessFactory {
    override fun getAdBusiness(businessName: String): IAdBusiness? {
        return when (businessName) {
            "IS" -> IsBusiness
            "ADMOB" -> AdmobBusiness
            else -> null
        }
    }
}
