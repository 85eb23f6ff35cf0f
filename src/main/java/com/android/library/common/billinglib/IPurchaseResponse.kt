/*
 * Purchase callback marked for the main thread, giving PurchaseInfo on success and the Play
 * BillingResult on failure.
 */
package com.android.library.common.billinglib

import androidx.annotation.MainThread
import com.android.billingclient.api.BillingResult

interface IPurchaseResponse {
    @MainThread
    fun onPurchaseSuccess(purchaseInfo: PurchaseInfo)

    @MainThread
    fun onPurchaseFailed(billingResult: BillingResult)
}
