/*
 * A no-op IapEvent that drops every event and log and reports an empty purchaseAdjustId.
 */
package com.android.library.common.billinglib

open class EmptyIapEvent : IapEvent {
    override val purchaseAdjustId: String
        get() = ""

    override fun onEvent(eventName: String, eventMap: Map<String, String?>?) = Unit

    override fun logPurchase(from: String, purchaseInfo: PurchaseInfo) = Unit
}
