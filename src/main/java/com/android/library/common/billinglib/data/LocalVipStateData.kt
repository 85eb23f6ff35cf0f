/*
 * Serializable and Parcelable VIP status with expiry, a mode flag and product id; defaults to
 * non-VIP, zero expiry.
 */
package com.android.library.common.billinglib.data

import android.os.Parcelable

import java.io.Serializable

import kotlinx.parcelize.Parcelize

@Parcelize
data class LocalVipStateData(
    var isVip: Boolean = false,
    var expireTime: Long = 0,
    var isUserServerMode: Boolean = false,
    var productId: String = "",
) : Serializable, Parcelable
