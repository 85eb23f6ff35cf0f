/*
 * Handles a retried unfinished order found valid: it reports an analytics event, then logs the
 * purchase through Billing.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.Billing
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo

internal class RetryUnFinishedValidOrderEvent(
    private val purchaseInfo: PurchaseInfo,
    private val from: String
) {
    operator fun invoke() {
        with(purchaseInfo) {
            IapInfo.sendEvent(
                "IAPRetryUnFinishedOrder",
                mutableMapOf("orderId" to orderId, "from" to from, "status" to "validOrder")
            )
            // Runs only after the event is sent, with the same purchase and source.
            Billing.getInstance().logPurchase(this, from)
        }
    }
}
