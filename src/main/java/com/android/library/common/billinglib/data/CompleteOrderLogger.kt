/*
 * Logs the outcome of one attempt to close an order. A null response sends an error event and a
 * failure log line, any other response logs success, and both paths end with a closing log line.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo

import kotlin.jvm.internal.Ref

private fun logCompleteOrderTryTime(
    result: IapOrderCompleteResponse?,
    msg: Ref.ObjectRef<String?>,
    orderId: String,
    retryCount: Int,
    from: String
) {
    if (result == null) {
        // The error text falls back to "network error" when no message was captured; the retry
        // field is 5 minus retryCount, so retryCount 3 is sent as "2".
        IapInfo.sendEvent(
            "IAPCompletePurchaseError",
            mutableMapOf(
                "errorDesc" to "onFail",
                "errorText" to (msg.element ?: "network error"),
                "orderId" to orderId,
                "retryCount" to (5 - retryCount).toString(),
                "from" to from
            )
        )
        IapInfo.logger.info("请求关闭订单失败:网络错误 请求关闭订单 orderId:$orderId ")
    } else {
        IapInfo.logger.info("请求关闭订单成功 请求关闭订单 orderId:$orderId ")
    }
    IapInfo.logger.info("结束请求关闭订单 orderId:$orderId")
}
