/*
 * Forwards a restore failure to the request's current exception handler. The handler is read when
 * the failure arrives, so one set after construction still runs.
 */
package com.android.library.common.billinglib.data

import com.cydelor.network.shine.SimpleShineRequest
import com.cydelor.network.shine.exception.RequestException

internal class RestoreOrderExceptionForwarder(
    private val request: SimpleShineRequest,
) : Function1<RequestException, Unit> {
    /**
     * Passes the failure on to the request's exception handler; nothing happens when none is set.
     */
    override fun invoke(it: RequestException) {
        request.exception?.invoke(it)
    }
}
