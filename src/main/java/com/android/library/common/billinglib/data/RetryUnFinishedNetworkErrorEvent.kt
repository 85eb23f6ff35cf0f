/*
 * Reports an analytics event saying that retrying a failed order hit a network error, tagged with
 * the order id and the source.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo
import kotlin.jvm.internal.Ref

internal class RetryUnFinishedNetworkErrorEvent(
    private val purchaseInfo: PurchaseInfo,
    private val from: String,
    private val msg: Ref.ObjectRef<String?>
) {
    operator fun invoke() {
        with(purchaseInfo) {
            // msg.element is read when invoked, not at construction, so the status uses the shared
            // reference's current message; a null element appears as "null".
            IapInfo.sendEvent(
                "IAPRetryFailedOrderNetworkError",
                mutableMapOf("orderId" to orderId, "from" to from, "status" to "networkError:${msg.element}")
            )
        }
    }
}
