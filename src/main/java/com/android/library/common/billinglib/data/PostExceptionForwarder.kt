/*
 * Hands every RequestException it receives to the wrapped request's exception callback; if that
 * callback is null, the exception is dropped.
 */
package com.android.library.common.billinglib.data

import com.cydelor.network.shine.SimpleShineRequest
import com.cydelor.network.shine.exception.RequestException

private class PostExceptionForwarder(
    private val request: SimpleShineRequest
) : Function1<RequestException, Unit> {
    override fun invoke(it: RequestException) {
        request.exception?.invoke(it)
    }
}
