package com.android.library.common.billinglib

/** A product the app sells: its id and type ("subs", "inapp", or "inapp_comsume" for a consumable). */
data class SkuInfo(@JvmField val sku: String, @JvmField val type: String)
