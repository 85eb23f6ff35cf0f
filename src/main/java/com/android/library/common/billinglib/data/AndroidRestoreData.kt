/*
 * Parcelable record of a purchase's token, order, product and user ids; every field defaults to
 * empty.
 */
package com.android.library.common.billinglib.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AndroidRestoreData(
    // 谷歌交易补偿
    var purchaseToken: String = "",
    var orderId: String = "",
    var productId: String = "",
    var uid: String = ""

) : Parcelable
