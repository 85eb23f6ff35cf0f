/*
 * Hooks that billing code reports analytics through. Only onEvent and purchaseAdjustId need
 * implementing, because logPurchase does nothing by default.
 */
package com.android.library.common.billinglib

interface IapEvent {

    /**
     * 单独打点的场景
     */
    fun onEvent(eventName: String, eventMap: Map<String, String?>? = null)

    /**
     * 安全备份日志埋点
     */
    fun logPurchase(from: String, purchaseInfo: PurchaseInfo) = Unit

    /**
     * adjust订阅打点的变种id
     */
    val purchaseAdjustId: String
}
