/*
 * Abstracts the billing server behind suspend and callback methods, plus two default helpers built
 * on them: one closes cached orders, and the other counts valid restores.
 */
package com.android.library.common.billinglib.data

import com.android.billingclient.api.Purchase
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** The billing server, through Retrofit (BillingServerManager) or the network kit (BillingServerManagerShine). */
interface IBillingService {
    suspend fun requestVerifyPurchaseOrder(purchaseInfo: PurchaseInfo): Pair<IapVerifyOrderResponse?, String?>

    fun requestCompleteOrder(orderId: String, from: String)

    suspend fun requestIapGradeStrategy(iapGrade: IapGrade, from: String): IapGradeStrategy?

    fun requestPurchaseFailReport(purchase: Purchase, userId: String?)

    fun requestSyncUserInfo(
        userId: String,
        resultCallback: ((result: IapResult?, code: Int, msg: String?) -> Unit)?,
        retryCount: Int,
        startTime: Long
    )

    suspend fun requestRestoreOrder(orderId: String, purchaseToken: String, productId: String, userId: String): IapOrderRestoreResponse?

    /** Closes on the server the orders of the purchases cached in this run. */
    fun requestCompletePurchase() {
        // Iterates a copy, so the cached list can change while the requests go out; each order is
        // completed with "restore" as its source.
        BillingManager.cachedPurchaseInfoList.toList().forEach { requestCompleteOrder(it.orderId, "restore") }
    }

    /** Restores each purchase with the server, waiting for its answers; how many are valid orders. */
    fun verifyPurchaseInfoList(purchaseInfoList: List<PurchaseInfo>, extra: String): Int = runBlocking(Dispatchers.IO) {
        IapInfo.logger.debug("verifyPurchaseInfoList from:$extra")
        // Restores run one after another, and runBlocking holds the calling thread until the last
        // one answers. A null reply counts as invalid: for three purchases answering null,
        // validOrder false and validOrder true, the result is 1.
        purchaseInfoList.count {
            requestRestoreOrder(it.orderId, it.purchaseToken, it.productId, IapInfo.userId)?.validOrder == true
        }
    }
}
