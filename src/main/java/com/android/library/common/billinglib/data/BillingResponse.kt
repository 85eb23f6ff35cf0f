/*
 * Converts verify and restore server responses into IapResult, replacing a null expiry or purchase
 * time with 0 and a null product id with an empty string.
 */
package com.android.library.common.billinglib.data

/**
 * 响应实体转换为 IapResult
 */

fun IapVerifyOrderResponse.toIapSyncUserInfoResponse(): IapResult {
    return IapResult(
        vip, expireTime ?: 0, true, productId ?: "", purchaseTime ?: 0
    )
}

fun IapOrderRestoreResponse.toIapSyncUserInfoResponse(): IapResult {
    return IapResult(
        vip, expireTime ?: 0, true, productId ?: "", purchaseTime ?: 0
    )
}
