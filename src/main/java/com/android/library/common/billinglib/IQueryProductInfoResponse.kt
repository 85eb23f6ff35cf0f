/*
 * Main-thread callback that delivers queried product details, and the list may be null.
 */
package com.android.library.common.billinglib

import androidx.annotation.MainThread

interface IQueryProductInfoResponse {
    @MainThread
    fun onProductDetailsResponse(productDetails: List<ProductInfo>?)
}
