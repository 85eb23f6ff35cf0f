/*
 * Wraps lifecycleCallback.autoRestore as a callable, passing the stored context and the tag
 * "configuration".
 */
package com.android.library.common.billinglib.data

import android.content.Context

internal class InitBillingAction(private val context: Context) : (() -> Unit) {
    override fun invoke() {
        BillingManager.run { lifecycleCallback.autoRestore(context, "configuration") }
    }
}
