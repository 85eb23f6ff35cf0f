/*
 * Handles a failed restore by showing a failure toast only when it isn't a default launch and
 * toasts are enabled. It then calls restoreFailed if one was given and sends an
 * IAPVipServerRestore event with status end:restoreFailed.
 */
package com.android.library.common.billinglib.data

import androidx.fragment.app.FragmentActivity

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.R
import com.android.library.common.billinglib.toast.ToastWrapper

internal class RestoreFailureAction(
    val defaultLaunch: Boolean,
    val enableToast: Boolean,
    val activity: FragmentActivity,
    private val restoreFailed: (() -> Unit)?,
    private val openFrom: String,
) : () -> Unit {

    override fun invoke() {
            //非默认打开要弹Toast
            if (!defaultLaunch && enableToast) {
                ToastWrapper.showToast(
                    activity,
                    R.string.str_failed_to_restore_purchase,
                )
            }
            restoreFailed?.invoke()
            // Unlike the no-product event in RestoreAction, this event includes the "from" value.
            IapInfo.sendEvent(
                "IAPVipServerRestore", mutableMapOf(
                    "from" to openFrom, "status" to "end:restoreFailed"
                )
            )
    }
}
