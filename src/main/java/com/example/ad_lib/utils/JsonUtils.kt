/*
 * Parses JSON into a given class with one shared Gson, logging failures instead of throwing.
 */
package com.example.ad_lib.utils

import com.google.gson.Gson

object JsonUtils {

    private val gson = Gson()

    /**
     * Null for empty or malformed input.
     */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            log("fromJson fail: $e")
            null
        }
    }
}
