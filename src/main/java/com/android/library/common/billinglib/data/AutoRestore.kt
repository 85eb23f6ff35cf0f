/*
 * Waits one second, then on the main thread records when a restore began and asks BillingManager
 * to restore purchases even when none exist; either outcome clears the owner's autoRestoring flag
 * and sets everRestoreWhenLaunch.
 */
package com.android.library.common.billinglib.data

import android.content.Context
import androidx.core.text.b_2
import androidx.fragment.app.FragmentActivity
import com.android.library.common.billinglib.IapInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The activity parameter is cast to FragmentActivity, so callers must pass one or the cast throws.
 */
internal suspend fun autoRestore(from: String, activity: Context, owner: BillingLifecycleCallback) {
    delay(1000)
    withContext(Dispatchers.Main) {
        b_2.b("界面触发自动恢复:", from, IapInfo.logger)
        BillingManager.restoreTime = System.currentTimeMillis()
        // Success and failure both end the launch-time restore attempt.
        BillingManager.restore(
            activity = activity as FragmentActivity,
            restoreIfNoPurchase = true,
            from = from,
            success = {
                owner.autoRestoring = false
                owner.everRestoreWhenLaunch = true
            },
            failure = {
                owner.autoRestoring = false
                owner.everRestoreWhenLaunch = true
            }
        )
    }
}
