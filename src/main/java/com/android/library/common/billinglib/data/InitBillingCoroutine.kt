/*
 * A suspending wrapper that forwards the context and user id to BillingManager.initBilling.
 */
package com.android.library.common.billinglib.data

import android.content.Context

internal suspend fun initBillingCoroutine(context: Context, userId: String) {
    BillingManager.initBilling(context, userId)
}
