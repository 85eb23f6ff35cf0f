/*
 * Turns the result of a failed-order upload into an analytics event and a log line. Any non-null
 * result, false included, counts as success, while null sends an error event with the captured
 * message.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo

import java.util.LinkedHashMap

import kotlin.jvm.internal.Ref

internal fun logPurchaseFailReport(
    result: Boolean?,
    request: IapUploadFailedOrderRequest,
    msg: Ref.ObjectRef<String?>
) {
    if (result != null) {
        IapInfo.sendEvent(
            "IAPUploadFailedOrderSuccess",
            LinkedHashMap<String, String>().apply {
                put("orderId", request.orderId)
                put("productId", request.productId)
            }
        )
        IapInfo.logger.info("上报失败订单成功 orderId:${request.orderId}, productId:${request.productId}")
    } else {
        IapInfo.sendEvent(
            "IAPUploadFailedOrderError",
            LinkedHashMap<String, String>().apply {
                // Missing error text is sent as an empty string rather than left out.
                put("errorDesc", msg.element ?: "")
                put("orderId", request.orderId)
                put("productId", request.productId)
                // Only the error event carries the purchase token, taken from
                // serverVerificationData.
                put("purchaseToken", request.serverVerificationData)
            }
        )
        IapInfo.logger.info("上报失败订单失败:网络错误 orderId:${request.orderId}, productId:${request.productId}")
    }
}
