/*
 * Wraps a purchase verification request as a function that forwards each RequestException to that
 * request's exception handler, doing nothing when it has none.
 */
package com.android.library.common.billinglib.data

import com.cydelor.network.shine.SimpleShineRequest
import com.cydelor.network.shine.exception.RequestException

class VerifyPurchaseOrderExceptionCallback(private val request: SimpleShineRequest) : Function1<RequestException, Unit> {
    override fun invoke(it: RequestException) {
        request.exception?.invoke(it)
    }
}
