package com.android.library.common.billinglib.data

import com.google.gson.annotations.SerializedName

/** The user's VIP state as the billing server reports it. */
data class IapResult(
    @SerializedName("vip") val isVip: Boolean = false,
    val expireTime: Long? = 0,
    val hasVipRecord: Boolean = false,
    val productId: String? = "",
    val purchaseTime: Long? = 0,
)
