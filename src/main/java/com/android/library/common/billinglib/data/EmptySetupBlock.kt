/*
 * A shared no-op callable for a setup block with nothing to do.
 */
package com.android.library.common.billinglib.data

internal object EmptySetupBlock : (() -> Unit) {
    override fun invoke() {}
}
