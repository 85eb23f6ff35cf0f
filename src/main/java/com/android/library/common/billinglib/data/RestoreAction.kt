/*
 * Restores subscriptions for one activity by querying purchased subscription products under the
 * activity's key, then checking each purchased item with the server. Items that pass are
 * collected, and toasts report each result unless this is a default launch, toasts are disabled or
 * the product is an in-app type. Afterwards either restoreSuccess gets the verified list or
 * noProductRestore runs, and an IAPVipServerRestore event records which path was taken.
 */
package com.android.library.common.billinglib.data

import androidx.fragment.app.FragmentActivity

import com.android.library.common.billinglib.BillingUtil
import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.PurchaseInfo
import com.android.library.common.billinglib.R
import com.android.library.common.billinglib.toast.ToastWrapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RestoreAction(
    val activity: FragmentActivity,
    private val restoreSuccess: ((List<PurchaseInfo>) -> Unit)?,
    private val openFrom: String,
    private val noProductRestore: (() -> Unit)?,
    private val defaultLaunch: Boolean,
    private val enableToast: Boolean,
) :
    () -> Unit {

    override fun invoke() {
        BillingManager.apply {
            val key = key(activity)
            queryPurchasedSubsProduct(key) { list ->
                IapInfo.apply {
                    // Set as soon as the query returns, before any verification, so it is true
                    // even if nothing gets restored.
                    lifecycleCallback.everRestoreWhenLaunch = true
                    // Clears this activity's entry in purchaseQueryFinishBlockMap once the result
                    // has arrived.
                    purchaseQueryFinishBlockMap.remove(key)
                    // A null result is treated as an empty list, which leads straight to the
                    // noProductRestore branch.
                    val needValidList = list ?: mutableListOf()
                    // Items are handled one after another: each withContext suspends until its
                    // check finishes, so verifyList is only ever touched by one item at a time.
                    GlobalScope.launch(Dispatchers.Main) {
                        val verifyList = mutableListOf<PurchaseInfo>()
                        if (needValidList.isNotEmpty()) {
                            for (purchaseInfo in needValidList) {
                                // Items not in the purchased state are skipped with no server
                                // check and no toast.
                                if (BillingUtil.isPurchased(purchaseInfo.purchase)) {
                                    withContext(Dispatchers.IO) {
                                        val success =
                                            verifyPurchaseInfoByService(purchaseInfo, openFrom)
                                        if (success) {
                                            verifyList.add(purchaseInfo)
                                        }
                                        // No toast on default launch or for in-app products
                                        if (!defaultLaunch && !BillingUtil.isInappCmType(
                                                skuInfoList,
                                                purchaseInfo.productId
                                            )
                                        ) {
                                            if (enableToast) {
                                                // Goes back to the main thread because the toast is
                                                // UI work, while the surrounding block runs on IO.
                                                withContext(Dispatchers.Main) {
                                                    ToastWrapper.showToast(
                                                        activity, if (success) {
                                                            R.string.str_success_to_restore_purchase
                                                        } else {
                                                            R.string.str_failed_to_restore_purchase
                                                        })
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // For example, with two purchased items of which only one passes the
                        // server check, verifyList holds one item and restoreSuccess receives just
                        // that one.
                        if (verifyList.isNotEmpty()) {
                            restoreSuccess?.invoke(verifyList)
                            val eventMap = mutableMapOf(
                                "from" to openFrom,
                                "status" to "end:restoreSuccess"
                            )
                            // Each verified product gets an indexed key, so two verified products
                            // give productId0 and productId1.
                            verifyList.forEachIndexed { arrayIndex, purchaseInfo ->
                                eventMap["productId$arrayIndex"] = purchaseInfo.productId
                            }
                            sendEvent("IAPVipServerRestore", eventMap)
                        } else {
                            noProductRestore?.invoke()
                            // Unlike the success event, this one carries no "from" value.
                            sendEvent(
                                "IAPVipServerRestore", linkedMapOf(
                                    "status" to "end:noProductRestore"
                                )
                            )
                        }

                    }
                }
            }
        }
    }
}
