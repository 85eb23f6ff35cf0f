/*
 * Reports a retry of a failed order that found the order invalid, as an event carrying the order
 * ID, the retryFailedOrder source and status invalidOrder.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo

internal suspend fun retryFailedOrderInvalid(purchaseInfo: PurchaseInfo) {
    IapInfo.sendEvent(
        "IAPRetryFailedOrderInvalidOrder",
        mutableMapOf(
            "orderId" to purchaseInfo.orderId,
            "from" to "retryFailedOrder",
            "status" to "invalidOrder"
        )
    )
}
