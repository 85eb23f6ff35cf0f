/*
 * Invoking an instance as a function schedules reinitBilling for the stored context and user six
 * seconds later on the main thread.
 */
package com.android.library.common.billinglib.data

import android.content.Context
import com.android.library.common.billinglib.IapInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InitBillingRetry(
    private val context: Context,
    private val userId: String,
) : () -> Unit {
    override fun invoke() {
        IapInfo.logger.debug("初始化失败 延迟6秒重试")
        // GlobalScope is tied to no lifecycle, so each invoke schedules its own retry.
        GlobalScope.launch {
            delay(6000)
            withContext(Dispatchers.Main) {
                reinitBilling(context, userId)
            }
        }
    }
}
