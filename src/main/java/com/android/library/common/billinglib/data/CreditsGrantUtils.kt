/*
 * Verifies a purchase order with the billing server and retries when the result is null or the
 * request throws. It reports each step through IapInfo events and logs. The order is saved as
 * unfinished before the first request. It is deleted only when the server returns a valid or
 * invalid verdict, so exhausted retries leave it stored. On a valid verdict, the converted result
 * goes to the iapResultChanged listener and into IapInfo.iapResult, and then the order is
 * completed on the server.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo
import com.android.library.common.billinglib.toJsonString
import kotlinx.coroutines.delay

object CreditsGrantUtils {

    /**
     * Returns true only when the server marks the order valid. It returns false for an invalid
     * order, or after every retry fails. The from value is copied into every event map.
     */
    suspend fun requestVerifyPurchaseOrder(purchaseInfo: PurchaseInfo, from: String): Boolean {
        IapInfo.logger.info("开始Android订单校验")
        IapInfo.logger.info("订单校验参数 $purchaseInfo")
        // These base fields are merged into each IapVerifyOrderStep2 event.
        val dataMap = mutableMapOf<String, String>().apply {
            put("orderId", purchaseInfo.orderId)
            put("productId", purchaseInfo.productId)
            put("step", "IapPurchaseStep3")
            put("from", from)
        }
        IapInfo.sendEvent("IapVerifyOrderStep1", dataMap)
        // The order is saved before any request is made, so it stays stored through null results
        // and exceptions until a branch with a server result deletes it.
        IapInfo.saveUnFinishedVerifiedOrder(purchaseInfo.toJsonString())
        var retryCount = 0
        val retryMaxCount = 4
        // retryCount goes from 0 to 4 inclusive, so there are at most five attempts. Only the null
        // and exception branches increment it. For example, five nulls in a row give counts 0 to
        // 4, then retryCount becomes 5 and the loop ends.
        while (retryCount <= retryMaxCount) {
            IapInfo.logger.info("第${retryCount}次订单校验 orderId:${purchaseInfo.orderId}")
            try {
                val (requestResult, errorText) = BillingServerManager.getInstance().requestVerifyPurchaseOrder(
                    purchaseInfo
                )
                // A null result is a retryable failure. The Step2 event records the count before
                // the increment, while the two events that follow record it after.
                if (requestResult == null) {
                    IapInfo.sendEvent("IapVerifyOrderStep2", mutableMapOf<String, String>().apply {
                        putAll(dataMap)
                        put("state", "service requestResult is null")
                        put("retryCount", retryCount.toString())
                    })
                    IapInfo.logger.info("订单校验失败:请求结果为空 orderId:${purchaseInfo.orderId}")
                    retryCount++
                    IapInfo.sendEvent("IAPValidOrderResultNull", mutableMapOf<String, String>().apply {
                        put("from", from)
                        put("retryCount", retryCount.toString())
                    })
                    IapInfo.sendEvent("IAPVerifyAndroidPurchaseError", mutableMapOf<String, String>().apply {
                        put("errorDesc", "requestResult is null")
                        put("errorText", errorText ?: "requestResult is null")
                        put("retryCount", retryCount.toString())
                        put("orderId", purchaseInfo.orderId)
                        put("from", from)
                    })
                    // Waits 3 seconds before the next attempt. This also happens after the fifth
                    // failure, before the loop exits.
                    delay(3000)
                } else if (requestResult.validOrder) {
                    // The unfinished-order record is removed before any listener or server call,
                    // so a later failure here still leaves it deleted.
                    IapInfo.deleteUnFinishedVerifiedOrder(purchaseInfo.orderId)
                    IapInfo.sendEvent(
                        "IapVerifyOrderStep2",
                        mutableMapOf(
                            "isVip" to "${requestResult.vip}",
                            "expireTime" to "${requestResult.expireTime}"
                        ).apply {
                            putAll(dataMap)
                            put("state", "service requestResult is validOrder:true")
                            put("retryCount", retryCount.toString())
                            put("processSuccess", "${requestResult.processSuccess}")
                        }
                    )
                    val iapSyncUserInfoResponse = requestResult.toIapSyncUserInfoResponse()
                    IapInfo.logger.debug("onIapResultChanged回调来源:订单校验}")
                    // The listener receives the new response before IapInfo.iapResult is assigned.
                    IapInfo.iapResultChanged?.onIapResultChanged(
                        iapSyncUserInfoResponse,
                        purchaseInfo
                    )
                    IapInfo.iapResult = iapSyncUserInfoResponse
                    IapInfo.sendEvent("IAPVipStatePurchaseSaved", mutableMapOf<String, String>().apply {
                        put("isVip", "${requestResult.vip}")
                        put("expireTime", "${requestResult.expireTime}")
                        put("from", from)
                    })
                    IapInfo.logger.info("删除重试订单 orderId:${purchaseInfo.orderId}")
                    // Called after the local state is updated. Its outcome is not checked, so the
                    // method still returns true.
                    BillingServerManager.getInstance().requestCompleteOrder(purchaseInfo.orderId, from)
                    IapInfo.logger.info("订单校验成功 orderId:${purchaseInfo.orderId} \n结束Android订单校验")
                    return true
                } else {
                    // An invalid verdict is final: there is no retry, the stored order is deleted,
                    // and false is returned right away.
                    IapInfo.deleteUnFinishedVerifiedOrder(purchaseInfo.orderId)
                    IapInfo.sendEvent(
                        "IapVerifyOrderStep2",
                        mutableMapOf(
                            "isVip" to "${requestResult.vip}",
                            "expireTime" to "${requestResult.expireTime}"
                        ).apply {
                            putAll(dataMap)
                            put("state", "service requestResult is validOrder:false")
                            put("retryCount", retryCount.toString())
                            put("processSuccess", "${requestResult.processSuccess}")
                        }
                    )
                    IapInfo.logger.info("订单校验失败:无效订单 orderId:${purchaseInfo.orderId} \n结束Android订单校验")
                    IapInfo.sendEvent("IAPValidOrderFailed", mutableMapOf<String, String>().apply {
                        put("from", from)
                        put("orderId", purchaseInfo.orderId)
                    })
                    IapInfo.sendEvent("IAPValidOrderPurchaseError", mutableMapOf<String, String>().apply {
                        put("errorDesc", "validOrderFailed")
                        put("errorText", errorText ?: "validOrderFailed")
                        put("retryCount", retryCount.toString())
                        put("orderId", purchaseInfo.orderId)
                        put("from", from)
                    })
                    return false
                }
            } catch (e: Exception) {
                IapInfo.sendEvent(
                    "IapVerifyOrderStep2",
                    mutableMapOf("errorDesc" to (e.message ?: "")).apply {
                        putAll(dataMap)
                        put("state", "service requestResult catch exception")
                        put("retryCount", retryCount.toString())
                    }
                )
                delay(3000)
                IapInfo.logger.error("订单校验失败:发生异常 orderId:${purchaseInfo.orderId}")
                retryCount++
                val errorMap = mutableMapOf<String, String>().apply {
                    put("errorDesc", e.message ?: "")
                    put("errorText", e.message ?: "")
                    put("orderId", purchaseInfo.orderId)
                    put("retryCount", retryCount.toString())
                    put("from", from)
                }
                // The same map is sent under two event names.
                IapInfo.sendEvent("IAPValidOrderError", errorMap)
                IapInfo.sendEvent("IAPValidOrderPurchaseError", errorMap)
            }
        }
        // This point is reached only after five retryable failures. retryCount is then 5, so the
        // log below prints 4, the index of the last attempt.
        IapInfo.sendEvent("IapVerifyOrderStep2", mutableMapOf<String, String>().apply {
            putAll(dataMap)
            put("state", "service requestResult retryCount atMax end")
            put("retryCount", retryCount.toString())
        })
        IapInfo.logger.info("订单校验第${retryCount - 1}次失败 orderId:${purchaseInfo.orderId} \n结束Android订单校验")
        return false
    }

}
