/*
 * Posts a user report to the billing server's userReport path off the main thread, then runs
 * SyncUserInfoResultHandler on the main dispatcher with the result, the status code and the
 * message. The post's exception callback fills the code and message, so the handler sees them next
 * to a possibly null result.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.cydelor.network.shine.SimpleShineKit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.RequestBody

internal suspend fun CoroutineScope.requestSyncUserInfo(
    body: RequestBody?,
    shine: BillingServerManagerShine,
    retryCount: Int,
    resultCallback: ((IapResult?, Int, String?) -> Unit)?,
    startTime: Long
) {
    // Stays 200 unless a failed request supplies a non-null statusCode.
    var resultCode = 200
    var msg: String? = null
    // Any failure while posting the report yields a null result
    val iapResult = runCatching {
        SimpleShineKit.post<IapResult>(
            baseUrl = shine.shineOptions?.baseUrl,
            path = "/new/billing/property/userReport",
            queryParams = IapInfo.defaultRequestParams,
            requestBody = body,
            exception = {
                resultCode = it.statusCode ?: resultCode
                msg = with(shine) { it.simpleString() }
            }
        )
    }.getOrNull()
    // The post has returned or failed by this point, so resultCode and msg hold their final
    // values.
    withContext(Dispatchers.Main) {
        SyncUserInfoResultHandler(shine, resultCallback, retryCount, startTime, iapResult, resultCode, msg).run()
    }
}
