/*
 * A listener that receives the new IapResult and an optional PurchaseInfo.
 */
package com.android.library.common.billinglib

import com.android.library.common.billinglib.data.IapResult

fun interface IapResultChanged {
    fun onIapResultChanged(iapResult: IapResult, purchaseInfo: PurchaseInfo?)
}
