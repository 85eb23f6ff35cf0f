/*
 * Exception callback that writes a failed request's simplified text into a shared reference, so
 * the caller can read it once the request returns.
 */
package com.android.library.common.billinglib.data

import com.cydelor.network.shine.exception.RequestException

import kotlin.jvm.internal.Ref

private class ErrorMessageCapture(
    private val msg: Ref.ObjectRef<String?>,
    private val shine: BillingServerManagerShine
) : (RequestException) -> Unit {
    override fun invoke(exception: RequestException) {
        msg.element = with(shine) { exception.simpleString() }
    }
}
