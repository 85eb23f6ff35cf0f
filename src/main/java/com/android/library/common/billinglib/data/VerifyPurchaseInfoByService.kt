/*
 * Finishes a server check of an order: it logs the purchase only on success, then records the
 * outcome in the log and an analytics event.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo

/**
 * 服务器校验结束后的处理
 */

internal suspend fun verifyPurchaseInfoByService(
    success: Boolean,
    purchaseInfo: PurchaseInfo,
    from: String
) {
    // 1 服务器校验成功时，记录购买
    if (success) {
        BillingManager.mBillingClient.logPurchase(purchaseInfo, from)
    }

    // 2 结束cmVerify
    val successStr = if (success) "成功" else "失败"
    IapInfo.logger.info("结束服务器消耗类商品订单校验：$successStr ${purchaseInfo.productId}")
    // The status field embeds the boolean, giving end:cmVerify:true or end:cmVerify:false.
    IapInfo.sendEvent("IAPVipServerRestore", mutableMapOf("from" to from, "orderId" to purchaseInfo.orderId, "productId" to purchaseInfo.productId, "status" to "end:cmVerify:$success"))
}
