/*
 * Parcelable purchase-verification record: product, price, quantity and transaction as strings,
 * plus a buy-out flag, device IDs and receipt.
 */
package com.android.library.common.billinglib.data

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class IosVerifyOrderData
(
    var revenue: String = "",
    var productId:String =  "",
    var quantity:String = "",
    var currency:String = "",
    var transactionId:String = "",
    var ifBuyOut:Boolean = false,
    var adid:String ="",
    var firebaseId:String =  "",
    var receipt: String = "",
): Parcelable
