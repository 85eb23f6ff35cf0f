/*
 * Retries verification of an unfinished order by looking up its purchase info by order id and
 * routing the result through unfinishedOrderCallback.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo

/**
 * 重试失败的订单
 */

internal suspend fun retryFailedOrder(
    orderId: String,
    openFrom: String,
    dismissLoading: () -> Unit,
    verifyFinish: (PurchaseInfo) -> Unit,
    verifyFailed: () -> Unit
) {
    // Null purchase info leads to failure handling.
    IapInfo.getUnFinishedVerifiedOrderPurchaseInfo(
        orderId,
        unfinishedOrderCallback(openFrom, dismissLoading, verifyFinish, verifyFailed)
    )
}
