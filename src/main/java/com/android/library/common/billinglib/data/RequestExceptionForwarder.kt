/*
 * Relays each RequestException to the wrapped request's exception callback when one is set; with
 * none set, the exception is ignored.
 */
package com.android.library.common.billinglib.data

import com.cydelor.network.shine.SimpleShineRequest
import com.cydelor.network.shine.exception.RequestException

private class RequestExceptionForwarder(
    private val request: SimpleShineRequest
) : (RequestException) -> Unit {
    override fun invoke(it: RequestException) {
        request.exception?.invoke(it)
    }
}
