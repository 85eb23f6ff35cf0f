/*
 * Records a sync failure's code and text into two caller-owned holders, and overwrites both
 * together on each failure.
 */
package com.android.library.common.billinglib.data

import com.cydelor.network.shine.exception.RequestException
import kotlin.jvm.internal.Ref

internal class SyncUserInfoErrorCapture(
    private val shine: BillingServerManagerShine,
    private val code: Ref.IntRef,
    private val msg: Ref.ObjectRef<String>
) : Function1<RequestException, Unit> {
    override fun invoke(ex: RequestException) {
        // errCode is preferred, then statusCode; -1 is used when neither is present.
        val code1 = ex.errCode ?: ex.statusCode ?: -1
        code.element = code1
        msg.element = with(shine) { ex.simpleString() }
    }

}
