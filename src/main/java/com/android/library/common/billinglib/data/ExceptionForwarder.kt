/*
 * Exception callback that passes each RequestException to the wrapped request's own exception
 * handler, and does nothing when that handler is null.
 */
package com.android.library.common.billinglib.data

import com.cydelor.network.shine.SimpleShineRequest
import com.cydelor.network.shine.exception.RequestException

private class ExceptionForwarder(
    private val request: SimpleShineRequest
) : Function1<RequestException, Unit> {
    override fun invoke(it: RequestException) {
        request.exception?.invoke(it)
    }
}
