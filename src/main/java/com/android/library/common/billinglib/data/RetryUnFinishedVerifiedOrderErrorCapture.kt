/*
 * Keeps the error text of an unfinished-order retry in a caller-owned holder, with the latest
 * failure replacing earlier ones; simpleString is reached through shine, which with makes the
 * receiver.
 */
package com.android.library.common.billinglib.data

import com.cydelor.network.shine.exception.RequestException
import kotlin.jvm.internal.Ref

private class RetryUnFinishedVerifiedOrderErrorCapture(
    private val msg: Ref.ObjectRef<String>,
    private val shine: BillingServerManagerShine
) :
    (RequestException) -> Unit {
    override fun invoke(exception: RequestException) {
        // Stores the simplified error text in the shared holder, where a later network-error event
        // reads it.
        this.msg.element = with(shine) {
            exception.simpleString()
        }
    }
}
