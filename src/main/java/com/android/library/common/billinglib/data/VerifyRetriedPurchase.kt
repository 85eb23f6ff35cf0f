/*
 * Runs server verification for a retried purchase, then on the main dispatcher either logs it and
 * reports finish, or reports failure; both paths dismiss loading.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.PurchaseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 验证重试购买处理
 */

internal suspend fun verifyRetriedPurchase(
    purchaseInfo: PurchaseInfo,
    openFrom: String,
    dismissLoading: () -> Unit,
    verifyFinish: (PurchaseInfo) -> Unit,
    verifyFailed: () -> Unit
) {
    val success = CreditsGrantUtils.requestVerifyPurchaseOrder(purchaseInfo, openFrom)
    // 1.1 验证成功
    if (success) {
        // The callbacks touch UI such as the loading dialog, so they run on Main.
        withContext(Dispatchers.Main) {
            logVerifiedPurchase(purchaseInfo, openFrom, dismissLoading, verifyFinish)
        }
    } else {
        // 1.2 验证失败
        // 回调验证失败
        withContext(Dispatchers.Main) {
            dismissAfterVerifyFailed(verifyFailed, dismissLoading)
        }
    }
}
