/*
 * Reports a purchase that could not start because billing client setup failed. It sends a step-3
 * event carrying BillingManager.clientSetupFailedBlockReason, calls the optional failure handler
 * with -102 and logs the sku, with no retry.
 */
package com.android.library.common.billinglib.data

import androidx.core.text.b_2

import com.android.library.common.billinglib.IapInfo

internal class BuySkuDetailsSetupFailedAction(
        private val purchaseFailed: ((Int) -> Unit)?,
        private val skuId: String,
        private val openFrom: String,
) : (() -> Unit) {
    override fun invoke() {
        IapInfo.sendEvent(
                "IapPurchaseStep3",
                mutableMapOf(
                        "productId" to skuId,
                        "time" to "${System.currentTimeMillis()}",
                        "purchaseFailed" to "setupFailedBlock",
                        "actReason" to BillingManager.clientSetupFailedBlockReason,
                        "from" to openFrom
                )
        )
        purchaseFailed?.invoke(-102)
        b_2.b("结束购买商品 ", skuId, IapInfo.logger)
    }
}
