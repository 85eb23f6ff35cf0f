/*
 * Logs a verified purchase through the billing client, dismisses loading, then passes the purchase
 * to the finish callback, in that order.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.PurchaseInfo

/**
 * 记录已验证的购买
 */

internal suspend fun logVerifiedPurchase(
    purchaseInfo: PurchaseInfo,
    openFrom: String,
    dismissLoading: () -> Unit,
    verifyFinish: (PurchaseInfo) -> Unit
) {
    BillingManager.mBillingClient.logPurchase(purchaseInfo, openFrom)
    dismissLoading()
    verifyFinish(purchaseInfo)
}
