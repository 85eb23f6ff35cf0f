/*
 * Sends each purchase in BillingManager's cache for verification, one at a time in list order, and
 * drops each from the cache whatever the result. On the main thread it then sends an
 * IapPurchaseStep3 event marked verifyFinish or verifyFailed, and only verified purchases are also
 * logged through the billing client.
 */
package com.android.library.common.billinglib.data

import androidx.core.text.b_2
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun verifyCachedPurchases() {
    // Iterate over a copy, since verified entries are removed from the cache.
    val list = ArrayList<PurchaseInfo>(BillingManager.cachedPurchaseInfoList)
    list.forEach {
        val success = CreditsGrantUtils.requestVerifyPurchaseOrder(it, "cachePurchaseResume")
        // The entry is removed before the result is checked, so a purchase that fails verification
        // is not kept in the cache.
        BillingManager.cachedPurchaseInfoList.remove(it)
        if (success) {
            withContext(Dispatchers.Main) {
                BillingManager.mBillingClient.logPurchase(it, "cachePurchaseResume")
                IapInfo.sendEvent("IapPurchaseStep3", mapOf("productId" to it.productId, "time" to System.currentTimeMillis().toString(), "verifyFinish" to "cachePurchaseResume", "from" to "cachePurchaseResume"))
                b_2.b("结束购买商品 ", it.productId, IapInfo.logger)
            }
        } else {
            withContext(Dispatchers.Main) {
                IapInfo.sendEvent("IapPurchaseStep3", mapOf("productId" to it.productId, "time" to System.currentTimeMillis().toString(), "verifyFailed" to "cachePurchaseResume", "from" to "cachePurchaseResume"))
                b_2.b("结束购买商品 ", it.productId, IapInfo.logger)
            }
        }
    }
}
