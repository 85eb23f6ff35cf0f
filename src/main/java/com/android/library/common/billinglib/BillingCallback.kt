/*
 * A single object implementing this type receives every response the billing layer sends.
 */
package com.android.library.common.billinglib

import androidx.annotation.MainThread

/**
 * Everything the Play layer reports: purchases, product details, owned purchases and the
 * connection's outcome.
 */
interface BillingCallback : IPurchaseResponse, IQueryProductInfoResponse, IQueryPurchasedResponse {
    @MainThread
    fun onConnectedResponse(success: Boolean)
}
