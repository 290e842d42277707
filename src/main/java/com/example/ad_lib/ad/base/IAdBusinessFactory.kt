package com.example.ad_lib.ad.base

interface IAdBusinessFactory {
    /**
     * The business for a name of the config's business list, or null when there is none.
     */
    fun getAdBusiness(businessName: String): IAdBusiness?
}
