/*
 * Main-thread callback that delivers queried purchases, and the list may be null.
 */
package com.android.library.common.billinglib

import androidx.annotation.MainThread

interface IQueryPurchasedResponse {
    @MainThread
    fun onQueryPurchasedResponse(purchases: List<PurchaseInfo>?)
}
