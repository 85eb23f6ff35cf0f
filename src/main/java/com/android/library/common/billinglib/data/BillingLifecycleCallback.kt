/*
 * Ties billing restores and cached purchases to the activity lifecycle, sharing restoreTime,
 * restoreOffsetTime and cachedPurchaseInfoList with BillingManager. When an activity is created,
 * autoRestore starts a single background restore for FragmentActivity contexts, guarded by two
 * volatile flags. On resume, if the billing client is ready, a throttled restore runs with a
 * growing interval, and then OnResumeCoroutine is launched. On destroy, the activity's target
 * context is cleared and any purchases still cached are saved as unfinished verified orders.
 */
package com.android.library.common.billinglib.data

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.adjust.sdk.Adjust
import com.android.library.common.billinglib.Billing
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.toJsonString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BillingLifecycleCallback : Application.ActivityLifecycleCallbacks {

    /**
     * While true, autoRestore starts no restore and only reports an autoRestoreUnable event.
     */
    @Volatile
    var everRestoreWhenLaunch = false

    /**
     * Set before the coroutine is launched, so a repeat call returns early while it is true.
     */
    @Volatile
    var autoRestoring = false


    /**
     * Accepts any Context, but only a FragmentActivity can start the coroutine; from labels the
     * trigger in events and logs.
     */
    fun autoRestore(activity: Context, from: String = "onActivityCreated") {
        if (!everRestoreWhenLaunch && activity is FragmentActivity) {
            // Returns silently here, without the event the else branch sends.
            if (autoRestoring) return
            autoRestoring = true
            // Stamping the time here also delays the resume-triggered restore until
            // restoreOffsetTime has elapsed.
            BillingManager.restoreTime = System.currentTimeMillis()
            GlobalScope.launch(
                Dispatchers.IO,
                block = AutoRestoreCoroutine(from, activity, this)
            )
        } else {
            // Reached when a restore already happened or the context is not a FragmentActivity;
            // the event records both flags so the cause can be told apart.
            IapInfo.sendEvent(
                "IAPVipServerRestore", mutableMapOf(
                    "from" to from,
                    "everRestoreWhenLaunch" to everRestoreWhenLaunch.toString(),
                    "isFragAct" to (activity is FragmentActivity).toString(),
                    "status" to "autoRestoreUnable"
                )
            )
            IapInfo.logger.debug(
                "everRestoreWhenLaunch = $everRestoreWhenLaunch, " +
                    "context is FragmentActivity = ${activity is FragmentActivity}"
            )
            IapInfo.logger.debug("条件不满足触发自动恢复:$from")
        }
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        autoRestore(activity)
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        // The ad id is fetched only while none is stored; Adjust delivers it through an
        // asynchronous callback.
        if (Billing.getInstance().currentAdjustAdId == null) {
            IapInfo.logger.info("界面onResume设置adjust adid")
            Adjust.getAdid { adid -> Billing.getInstance().setAdjustAdId(adid) }
        }
        val  ready = BillingManager.mBillingClient.isReady
        if (ready) {
            val now = System.currentTimeMillis()
            // A restore runs only when at least restoreOffsetTime ms have passed since the last
            // one, whether that one came from here or from autoRestore.
            if (activity is FragmentActivity &&
                now - BillingManager.restoreTime >= BillingManager.restoreOffsetTime
            ) {
                IapInfo.logger.info(
                    "界面(${activity.javaClass.simpleName})onResume" +
                        " 满足restore条件" +
                        "(上一次restore时间与现在间隔>=${BillingManager.restoreOffsetTime})"
                )
                // For example, an offset of 400,000 ms becomes 800,000 and is then clamped to
                // 600,000.
                BillingManager.restoreTime = System.currentTimeMillis()
                // The retry interval doubles on each resume-triggered restore, capped at ten minutes
                BillingManager.restoreOffsetTime =
                    (BillingManager.restoreOffsetTime * 2).coerceAtMost(10 * 60 * 1000L)
                BillingManager.restore(
                    activity,
                    false,
                    "onResumeOffset",
                    false
                )
            } else {
                IapInfo.logger.info(
                    "界面(${activity.javaClass.simpleName})onResume " +
                        "不满足restore条件" +
                        "(上一次restore时间与现在间隔>=${BillingManager.restoreOffsetTime})"
                )
            }
        } else {
            IapInfo.logger.info("界面(${activity.javaClass.simpleName})onResume 不满足restore条件(billingReady:false)")
        }
        // OnResumeCoroutine runs whenever the client is ready, even when the throttle skipped the
        // restore.
        if (!ready) return
        GlobalScope.launch(Dispatchers.IO, block = OnResumeCoroutine())
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Drops the context that BillingManager stored under this activity's key.
        BillingManager.clearTargetContext(BillingManager.key(activity))
        // The list is saved but not cleared here, so later destroys save the same entries again.
        if (BillingManager.cachedPurchaseInfoList.isNotEmpty()) {
            for (cached in BillingManager.cachedPurchaseInfoList) {
                IapInfo.saveUnFinishedVerifiedOrder(cached.toJsonString())
            }
        }
    }


}
