/*
 * Finishes a user-info sync once its reply and error details are known. run resets the stored VIP
 * state on failure. On success it publishes the result, reports a success event and starts
 * retrying stored orders that were never verified. The caller's callback fires last either way,
 * but the retries run in a background coroutine, so it can fire before they finish.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.IapResultChanged
import com.android.library.common.billinglib.gson.GsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SyncUserInfoResultHandler(
    private val shine: BillingServerManagerShine,
    private val resultCallback: ((IapResult?, code: Int, msg: String?) -> Unit)?,
    private val retryCount: Int,
    private val startTime: Long,
    private val iapResult: IapResult?,
    private val code: Int,
    private val msg: String?
) {

    fun run() {
        // A null result is logged as a failed sync and the stored IAP state is reset with
        // iapResultInit.
        if (iapResult == null) {
            // iapResultInit runs before the callback, so the callback sees the reset state along
            // with the null result.
            IapInfo.apply {
                iapResultInit()
                logger.info("同步用户信息网络请求失败retryCount:${retryCount}")
                logger.info("结束同步用户信息")
            }
            
        } else {
            onSuccess(retryCount, startTime, resultCallback, shine, iapResult)

        }
        // code and msg are whatever the error handler last recorded.
        resultCallback?.invoke(iapResult, code, msg)
    }


    private fun onSuccess(
        retryCount: Int,
        startTime: Long,
        resultCallback: ((IapResult?, code: Int, msg: String?) -> Unit)?,
        shine: BillingServerManagerShine,
        iapResult: IapResult,
    ) {
        // VIP埋点使用
        val localVipStateData = LocalVipStateData()
        localVipStateData.isUserServerMode = true
        localVipStateData.isVip = iapResult.isVip
        // A missing expiry or product id becomes 0 or an empty string, so the event JSON always
        // carries both fields.
        localVipStateData.expireTime = iapResult.expireTime ?: 0L
        localVipStateData.productId = iapResult.productId ?: ""
        IapInfo.apply {
            logger.debug("onIapResultChanged回调来源:启动同步用户信息")
            // Listeners see the new result before IapInfo stores it.
            iapResultChanged?.onIapResultChanged(
                iapResult,
                null
            )
            this.iapResult = iapResult
            // costTime is measured from the caller's startTime: a sync started 1200 ms earlier
            // reports "1200".
            sendEvent(
                "IAPRequestSyncUserInfoSuccess",
                mutableMapOf(
                    "VipState" to GsonUtil.toJsonString(localVipStateData),
                    "retryCount" to retryCount.toString(),
                    "costTime" to (System.currentTimeMillis() - startTime).toString()
                )
            )
            logger.info("结束同步用户信息")
            logger.info("开始恢复已存储的失败订单校验")
            // Only a non-empty id list starts the retry; a null or empty list leaves stored orders
            // untouched.
            getUnFinishedVerifiedOrder { orderIds ->
                if (orderIds.isNullOrEmpty().not()) {
                    // Filled only inside the IO coroutine and read only after its loop ends, so
                    // two threads never touch it at once.
                    val willDelOrderList = arrayListOf<String>()
                    // Retries run one after another on IO. Afterwards, on Main,
                    // deleteUnFinishedVerifiedOrders gets all ids plus those whose retry returned
                    // true.
                    GlobalScope.launch(Dispatchers.IO) {
                        // Each retry finishes before the next one starts, and a retry returning
                        // false leaves its id out of willDelOrderList.
                        for (orderId in orderIds) {
                            if (shine.retryUnFinishedVerifiedOrder(orderId)) {
                                willDelOrderList.add(orderId)
                            }
                        }
                        // The deletion is switched to the main thread. GlobalScope ties the
                        // coroutine to no screen or component, so it keeps running even if the
                        // caller goes away.
                        withContext(Dispatchers.Main) {
                            deleteUnFinishedVerifiedOrders(orderIds, willDelOrderList)
                        }
                    }

                }
            }
        }
    }

}
