/*
 * Declares two string constants and extension helpers for MD5 hashing through BillingUtil and for
 * PurchaseInfo JSON conversion, which IapInfo uses on stored orders.
 */
@file:JvmName("IapInfoKt")

package com.android.library.common.billinglib

import com.android.library.common.billinglib.gson.GsonUtil

const val IAP_NO_INTERNET = "IAP_no_Internet"
const val IAP_PRICE_ERROR = "IAP_price_error"

fun String.md5Convert(): String {
    return BillingUtil.encryptMD5ToString(this)
}

fun PurchaseInfo.toJsonString(): String = GsonUtil.toJsonString(this)

fun String.toPurchaseInfo(): PurchaseInfo? = GsonUtil.parseObject(this, PurchaseInfo::class.java)
