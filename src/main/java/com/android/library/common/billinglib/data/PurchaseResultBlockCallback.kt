/*
 * Handles the result of one purchase flow as a three-argument callback. When the result carries a
 * PurchaseInfo in the purchased state, it caches the purchase, has the server verify it on an IO
 * coroutine, and then removes it from the cache. It then reports success or failure on the main
 * thread. In any other case, it sends the failure reason and calls purchaseFailed with the
 * response code.
 */
package com.android.library.common.billinglib.data

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.library.common.billinglib.BillingUtil
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every callback runs on the main thread in the verified path; openFrom and skuId are only copied
 * into events and logs.
 */
internal class PurchaseResultBlockCallback(
    private val purchaseFailed: ((Int) -> Unit)?,
    private val dismissLoading: () -> Unit,
    private val openFrom: String,
    private val verifyFinish: (PurchaseInfo) -> Unit,
    private val skuId: String,
    private val verifyFailed: (PurchaseInfo) -> Unit
) : Function3<BillingResult?, Purchase?, PurchaseInfo?, Unit> {
    override fun invoke(
        result: BillingResult?,
        purchase: Purchase?,
        purchaseInfo: PurchaseInfo?
    ) {
        if (purchaseInfo != null && BillingUtil.isPurchased(purchaseInfo.purchase)) {
            // The contains check keeps one entry per purchase; while verification is pending, the
            // cache is what BillingLifecycleCallback saves if the activity is destroyed.
            if (!BillingManager.cachedPurchaseInfoList.contains(purchaseInfo)) BillingManager.cachedPurchaseInfoList.add(
                purchaseInfo
            )
            GlobalScope.launch(Dispatchers.IO) {
                val isSuccessful =
                    CreditsGrantUtils.requestVerifyPurchaseOrder(
                        purchaseInfo,
                        openFrom
                    )
                // Removed whatever the verification outcome, before switching to the main thread.
                BillingManager.cachedPurchaseInfoList.remove(purchaseInfo)
                if (isSuccessful) {
                    withContext(Dispatchers.Main) {
                        // The purchase is logged to the billing client only after a successful
                        // verification.
                        BillingManager.mBillingClient.logPurchase(
                            purchaseInfo,
                            openFrom
                        )
                        dismissLoading.invoke()
                        IapInfo.sendEvent(
                            "IapPurchaseStep3", mutableMapOf(
                                "productId" to skuId,
                                "time" to System.currentTimeMillis().toString(),
                                "verifyFinish" to "verifyFinish",
                                "from" to openFrom
                            )
                        )
                        verifyFinish(purchaseInfo)
                        IapInfo.logger.debug("结束购买商品 ${purchaseInfo.productId}")
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        IapInfo.sendEvent(
                            "IapPurchaseStep3", mutableMapOf(
                                "productId" to skuId,
                                "time" to System.currentTimeMillis().toString(),
                                "verifyFailed" to "verifyFailed",
                                "from" to openFrom
                            )
                        )
                        // On failure verifyFailed runs before the loading is dismissed, the
                        // reverse of the success order above.
                        verifyFailed(purchaseInfo)
                        dismissLoading.invoke()
                        IapInfo.logger.debug("结束购买商品 ${purchaseInfo.productId}")
                    }
                }
            }
        } else {
            // Reason choice: a USER_CANCELED code wins; otherwise a null purchaseInfo or an
            // unpurchased state is named. Example: result null with an unpurchased purchaseInfo
            // gives "purchaseState is isPurchased false".
            IapInfo.sendEvent("IapPurchaseStep3", mutableMapOf(
                "productId" to skuId,
                "time" to System.currentTimeMillis().toString(),
                "purchaseFailed" to (if (result?.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                "USER_CANCELED"
            } else {
                if (purchaseInfo == null) "purchaseInfo is null"
                else "purchaseState is isPurchased false"
            }),
                "from" to openFrom)
            )
            // A null result gives -100, so purchaseFailed always receives a code.
            purchaseFailed?.invoke(result?.responseCode ?: -100)
            dismissLoading.invoke()
        }
    }
}
