/*
 * Function object that passes a request exception on to that request's exception callback, which
 * is looked up at each call.
 */
package com.android.library.common.billinglib.data

import com.cydelor.network.shine.SimpleShineRequest
import com.cydelor.network.shine.exception.RequestException

class RetryUnFinishedVerifiedOrderExceptionHandler(
    private val request: SimpleShineRequest
) : (RequestException) -> Unit {
    override fun invoke(it: RequestException) {
        // If the request has no callback, the exception is dropped silently.
        request.exception?.invoke(it)
    }
}
