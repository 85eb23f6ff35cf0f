/*
 * Uploads a failed purchase to the billing server, then reports the result. The POST runs in the
 * caller's coroutine context, an exception callback saves any error text in msg, and logging
 * switches to the main dispatcher once the call has finished.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.cydelor.network.shine.SimpleShineKit
import com.cydelor.network.shine.config.ReturnType

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.RequestBody

internal suspend fun requestPurchaseFailReport(
    body: RequestBody,
    shine: BillingServerManagerShine,
    uploadRequest: IapUploadFailedOrderRequest
) {
    // Stays null unless the exception callback runs, so the logger can tell whether any error text
    // exists.
    val msg = Ref.ObjectRef<String?>()
    val result = SimpleShineKit.post<Boolean>(
        baseUrl = shine.shineOptions?.baseUrl,
        path = "/new/billing/property/purchaseFailReport",
        queryParams = IapInfo.defaultRequestParams,
        requestBody = body,
        defaultCatchException = true,
        exception = PurchaseErrorMessageCapture(msg, shine),
        returnType = ReturnType.ParseType
    )
    // report the outcome on the main thread
    withContext(Dispatchers.Main) {
        logPurchaseFailReport(result, uploadRequest, msg)
    }
}
