/*
 * Does nothing with a purchase result, and takes a nullable result, purchase and info so it can
 * fill any required callback slot.
 */
package com.android.library.common.billinglib.data

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.library.common.billinglib.PurchaseInfo

internal object EmptyPurchaseResultBlock : ((BillingResult?, Purchase?, PurchaseInfo?) -> Unit) {
    override fun invoke(result: BillingResult?, purchase: Purchase?, purchaseInfo: PurchaseInfo?) {}
}
