/*
 * Reports a network error during a failed-order retry as an event. The message is read from the
 * shared Ref when this runs, so a null element appears as networkError:null.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo

import kotlin.jvm.internal.Ref

internal suspend fun retryFailedOrderNetworkError(purchaseInfo: PurchaseInfo, msg: Ref.ObjectRef<String?>) {
    IapInfo.sendEvent("IAPRetryFailedOrderNetworkError", mutableMapOf("orderId" to purchaseInfo.orderId, "from" to "retryFailedOrder","status" to "networkError:${msg.element}"))
}
