/*
 * Stores a failed request's exception as simplified text in a shared string reference, overwriting
 * any earlier value, so the failed-order report can log it.
 */
package com.android.library.common.billinglib.data

import com.cydelor.network.shine.exception.RequestException

import kotlin.jvm.internal.Ref

internal class PurchaseErrorMessageCapture(
    private val msg: Ref.ObjectRef<String?>,
    private val shine: BillingServerManagerShine,
) : (RequestException) -> Unit {
    override fun invoke(exception: RequestException) {
        msg.element = with(shine) { exception.simpleString() }
    }
}
