/*
 * How a product id is treated, taken from the configured id lists.
 */
package com.example.ad_lib.biling.enums

enum class SkuProductType {
    CONSUMABLE, NON_CONSUMABLE, SUBSCRIPTION
}
