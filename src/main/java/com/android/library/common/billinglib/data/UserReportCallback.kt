/*
 * Builds the user-report completion callback: it clears the in-progress flag, then marks the
 * report done on a result or retries with a higher count.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo

internal fun userReportCallback(userId: String, retryCnt: Int, startTime: Long): (IapResult?, Int, String?) -> Unit {
    return { iapResult, code, errorMessage ->
        BillingManager.userReportDoing = false
        if (iapResult == null) {
            BillingManager.userReport(userId, retryCnt + 1, startTime)
            // With retryCnt 4 the next count is 5, so a fail event is sent reporting retryCount 4.
            if (retryCnt + 1 >= 5) {
                IapInfo.sendEvent("IAPRequestSyncUserInfoFail", mutableMapOf("code" to code.toString(), "errorText" to (errorMessage ?: "network error"), "retryCount" to (retryCnt).toString(), "costTime" to (System.currentTimeMillis() - startTime).toString()))
            }
        } else {
            BillingManager.userReportDone = true
        }
    }
}
