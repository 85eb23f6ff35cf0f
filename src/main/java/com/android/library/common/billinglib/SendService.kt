/*
 * Builds the verification body from a PurchaseInfo on the calling thread, then posts it from a
 * background thread and only logs the outcome. setHost must be called first, because the request
 * URL is the host followed by a fixed path.
 */
package com.android.library.common.billinglib

import android.content.Context
import com.android.library.common.billinglib.data.AndroidVerifyOrderData
import com.android.library.common.billinglib.data.IapVerifyOrderRequest
import com.android.library.common.billinglib.gson.GsonUtil
import com.cydelor.common.utils.UIUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** Reports a logged purchase to the billing server's verify endpoint, in the background. */
class SendService {
    private var host: String = ""
    private val client by lazy { OkHttpClient() }

    fun setHost(host: String) {
        this.host = host
    }

    fun sendBillingVerify(context: Context?, info: PurchaseInfo) {
        val payLoad = AndroidVerifyOrderData(
            info.orderId, info.productId, info.price, info.productNum, info.currency, info.ifBuyOut,
            info.purchaseTime, info.token, info.revenue, info.quantity, info.firebaseid ?: "", info.purchaseToken
        )
        // The body is serialized before the handoff, so later changes to info do not reach the
        // request.
        val body = GsonUtil.toJsonString(IapVerifyOrderRequest(payLoad)).toRequestBody("application/json".toMediaTypeOrNull())
        UIUtils.postToSub {
            try {
                // Any status code counts as done and is only logged at debug, and use closes the
                // response. An empty host makes an invalid URL, which lands in the catch.
                client.newCall(Request.Builder().url("$host/new/billing/property/issuePrivilegeV2").post(body).build())
                    .execute().use { IapInfo.logger.debug("sendBillingVerify ${info.orderId}: ${it.code}") }
            } catch (e: Exception) {
                IapInfo.logger.info("sendBillingVerify ${info.orderId} failed: ${e.message}")
            }
        }
    }
}
