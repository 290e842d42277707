/*
 * Which owned purchases a report covers: in-app, subscriptions, or combined.
 */
package com.example.ad_lib.biling.enums

enum class ProductType {
    INAPP, SUBS, COMBINED
}
