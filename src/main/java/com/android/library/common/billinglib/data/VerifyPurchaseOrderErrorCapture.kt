/*
 * Captures a verification failure's text into a nullable holder owned by the caller; until a
 * failure arrives, the holder keeps its starting value.
 */
package com.android.library.common.billinglib.data

import com.cydelor.network.shine.exception.RequestException

import kotlin.jvm.internal.Ref

/**
 * Writes the error text into the shared ref, overwriting any earlier message.
 */
internal class VerifyPurchaseOrderErrorCapture(
    private val msg: Ref.ObjectRef<String?>,
    private val shine: BillingServerManagerShine
) : Function1<RequestException, Unit> {
    override fun invoke(exception: RequestException) {
        msg.element = with(shine) { exception.simpleString() }
    }
}
