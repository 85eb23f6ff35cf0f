/*
 * Builds the callback for an unfinished-order lookup: non-null purchase info is verified again in
 * a coroutine, while null is handled as a verification failure.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.PurchaseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 未完成订单回调
 */

internal fun unfinishedOrderCallback(
    openFrom: String,
    dismissLoading: () -> Unit,
    verifyFinish: (PurchaseInfo) -> Unit,
    verifyFailed: () -> Unit
): (PurchaseInfo?) -> Unit {
    return { purchaseInfo ->
        // 1 验证
        if (purchaseInfo != null) {
            // Verification runs on IO; verifyRetriedPurchase switches to Main for its callbacks.
            GlobalScope.launch(Dispatchers.IO) {
                verifyRetriedPurchase(
                    purchaseInfo,
                    openFrom,
                    dismissLoading,
                    verifyFinish,
                    verifyFailed
                )
            }
        } else {
            // 2 验证失败
            GlobalScope.launch(Dispatchers.Main) {
                // Main is used because this path dismisses a dialog.
                dismissAfterVerifyFailed(verifyFailed, dismissLoading)
            }
        }
    }
}
