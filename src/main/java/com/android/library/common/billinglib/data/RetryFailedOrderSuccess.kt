/*
 * Handles a successful retry of a failed order. It first sends an event that marks the order as
 * validOrder, then logs the purchase through the Billing singleton under the retryFailedOrder
 * source.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.Billing
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo

internal suspend fun retryFailedOrderSuccess(purchaseInfo: PurchaseInfo) {
    IapInfo.sendEvent("IAPRetryFailedOrderSuccess", mutableMapOf("orderId" to purchaseInfo.orderId, "from" to "retryFailedOrder","status" to "validOrder"))
    Billing.getInstance().logPurchase(purchaseInfo, "retryFailedOrder")
}
