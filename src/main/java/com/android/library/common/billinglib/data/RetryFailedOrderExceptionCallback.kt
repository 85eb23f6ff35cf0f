/*
 * Wraps a request as a function so each RequestException is forwarded to the request's own
 * exception handler, doing nothing when none is set.
 */
package com.android.library.common.billinglib.data

import com.cydelor.network.shine.SimpleShineRequest
import com.cydelor.network.shine.exception.RequestException

class RetryFailedOrderExceptionCallback(private val request: SimpleShineRequest) : Function1<RequestException, Unit> {
    override fun invoke(it: RequestException) {
        request.exception?.invoke(it)
    }
}
