/*
 * Runs one product purchase as a no-argument callable. It may show a loading dialog, sends a first
 * purchase-step event, then passes the sku to BillingManager.purchaseProduct with a result
 * callback built from the caller's verify-success, verify-failure and failure handlers. With an
 * IapGrade, the purchase waits for a grade strategy fetched on the IO dispatcher. It goes ahead on
 * the main dispatcher only when that strategy is valid, and otherwise reports failure code -101.
 */
package com.android.library.common.billinglib.data

import androidx.core.text.b_2
import androidx.datastore.preferences.protobuf.h0_2
import androidx.fragment.app.FragmentActivity

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo
import com.android.library.common.billinglib.loading.IapLoadingDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class BuySkuDetailsAction(
        private val showLoading: Boolean,
        private val activity: FragmentActivity,
        private val iapGrade: IapGrade?,
        private val skuId: String,
        private val openFrom: String,
        private val verifyFinish: ((PurchaseInfo) -> Unit),
        private val verifyFailed: ((PurchaseInfo) -> Unit),
        private val purchaseFailed: ((Int) -> Unit)?
) : (() -> Unit) {
    override fun invoke() {
        // The dialog exists only when showLoading is true, so dismissBlock null-checks it and
        // skips dismissing a dialog that is no longer showing.
        val loading = if (showLoading) IapLoadingDialog(activity).also { it.show() } else null
        val dismissBlock: () -> Unit = {
            loading?.let { if (it.isShowing) it.dismiss() }
        }

        // The key is read once, before any coroutine starts, and the same value reaches
        // purchaseProduct on both paths.
        val key = BillingManager.key(activity)
        IapInfo.sendEvent(
                "IapPurchaseStep1",
                mutableMapOf(
                        "productId" to skuId,
                        "time" to "${System.currentTimeMillis()}",
                        "from" to openFrom,
                )
        )

        // Upgrades and downgrades need a valid strategy from the server before purchasing
        if (iapGrade != null) {
            // The strategy request runs off the main thread, so invoke returns before any purchase
            // has been launched.
            GlobalScope.launch(context = Dispatchers.IO) {
                val iapGradeStrategy = BillingServerManager.getInstance().requestIapGradeStrategy(iapGrade, openFrom)

                if (iapGradeStrategy?.isValid() == true) {
                    withContext(context = Dispatchers.Main) {
                        // This is the same call as the plain path below, but it carries the
                        // fetched strategy where that path passes null.
                        BillingManager.purchaseProduct(
                                key,
                                skuId,
                                activity,
                                iapGradeStrategy,
                                BillingManager.purchaseResultBlockCallback(
                                        skuId,
                                        openFrom,
                                        dismissBlock,
                                        verifyFinish,
                                        verifyFailed,
                                        purchaseFailed
                                )
                        )
                    }

                    // Ending the coroutine here means the failure block below runs only for a null
                    // or invalid strategy.
                    return@launch
                }

                withContext(context = Dispatchers.Main) {
                    IapInfo.sendEvent(
                            "IapPurchaseStep3",
                            mutableMapOf(
                                    "productId" to skuId,
                                    "time" to "${System.currentTimeMillis()}",
                                    "purchaseFailed" to "strategy is null or invalid",
                                    "from" to openFrom
                            )
                    )
                    // -101 marks a missing or invalid grade strategy, apart from the -102 that the
                    // setup-failed action reports.
                    purchaseFailed?.invoke(-101)

                    b_2.b("订阅升级降级服务器请求token和策略requestIapGradeStrategy失败, ", when (iapGradeStrategy) {
                        null -> "返回strategy为空"
                        else -> h0_2.d("返回strategy值无效:", iapGradeStrategy)
                    }, IapInfo.logger)
                }
            }

            // Without this return, a graded purchase would also start below with no strategy.
            return
        }

        // When there is no grade, the purchase starts at once on the calling thread with a null
        // strategy.
        BillingManager.purchaseProduct(
                key,
                skuId,
                activity,
                null,
                BillingManager.purchaseResultBlockCallback(
                        skuId,
                        openFrom,
                        dismissBlock,
                        verifyFinish,
                        verifyFailed,
                        purchaseFailed
                )
        )
    }
}
