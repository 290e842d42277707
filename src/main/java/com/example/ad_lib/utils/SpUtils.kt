/*
 * Wraps the SDK's private preferences file with typed save and read calls. Writes use apply, so
 * they are stored asynchronously.
 */
package com.example.ad_lib.utils

import android.content.Context
import android.content.SharedPreferences
import com.example.ad_lib.sdk.WCommercialSDK

/**
 * The SDK's values in the application's SharedPreferences. obtain() needs WCommercialSDK.init()
 * first, since it reads mApplication.
 */
class SpUtils private constructor(private val sp: SharedPreferences) {

    fun save(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun save(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    /**
     * A null value removes the key.
     */
    fun save(key: String, value: String?) = sp.edit().putString(key, value).apply()

    fun getInt(key: String, defValue: Int): Int = sp.getInt(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    /**
     * A missing key reads as an empty string.
     */
    fun getString(key: String): String = sp.getString(key, "") ?: ""

    companion object {
        const val KEY_GAID = "KEY_GAID"
        private const val SP_NAME = "ad_lib_sp"

        /**
         * Each call wraps the same preferences file in a new instance.
         */
        fun obtain(): SpUtils =
            SpUtils(WCommercialSDK.mApplication.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE))
    }
}
