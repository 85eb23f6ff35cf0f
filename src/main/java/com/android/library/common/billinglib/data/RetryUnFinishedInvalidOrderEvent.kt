/*
 * Reports an analytics event saying that retrying an unfinished order found it invalid. The event
 * carries the order id and the caller's source tag.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo

internal class RetryUnFinishedInvalidOrderEvent(
    private val purchaseInfo: PurchaseInfo,
    private val from: String
) {
    operator fun invoke() {
        with(purchaseInfo) {
            IapInfo.sendEvent(
                "IAPRetryUnFinishedOrder",
                mutableMapOf("orderId" to orderId, "from" to from, "status" to "invalidOrder")
            )
        }
    }
}
