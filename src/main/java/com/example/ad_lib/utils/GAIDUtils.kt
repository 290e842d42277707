/*
 * Fetches the Google advertising ID on a background coroutine and stores it through SpUtils under
 * KEY_GAID. gaId serves that stored value and keeps it in memory. The fetch and the read are
 * independent. Until the coroutine has saved a non-empty ID, gaId returns whatever SpUtils already
 * holds.
 */
package com.example.ad_lib.utils

import android.content.Context
import android.text.TextUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object GAIDUtils {

    private var mGaId = ""

    val gaId: String
        get() {
            // While the in-memory copy is empty, every read goes back to SpUtils, so an ID saved
            // later by the coroutine is still picked up.
            if (TextUtils.isEmpty(mGaId))
                mGaId = SpUtils.obtain().getString(SpUtils.KEY_GAID)
            return mGaId
        }

    fun getAdvertisingIdInfoAsyn(context: Context) {
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            var adInfo: AdvertisingIdClient.Info? = null
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: IOException) {
                log("getGaId IOException")
            } catch (e: GooglePlayServicesNotAvailableException) {
                log("getGaId GooglePlayServicesNotAvailableException")
            } catch (e: Exception) {
                log("getGaId Exception:$e")
            }
            // Any caught exception leaves adInfo null, so nothing is written and an earlier saved
            // ID is kept.
            adInfo?.let {
                val id = it.id
                log("---getGaId GAID : $id -------")
                // An empty ID is never saved, so it cannot overwrite a good stored value.
                if (!TextUtils.isEmpty(id)) {
                    SpUtils.obtain().save(SpUtils.KEY_GAID, id)
                }
            }
        }
    }
}
