/*
 * Persists unfinished orders as one JSON array under a single storage key. Every operation reads
 * the whole list, changes it and writes it back under the object's lock, so two synchronized calls
 * never interleave. Orders move from valid, unverified or restore-pending to invalid only through
 * markInvalid.
 */
package com.android.library.common.billinglib.data

import com.android.library.common.billinglib.IapInfo
import com.android.library.common.billinglib.gson.GsonUtil

/** The orders not closed yet, kept as JSON in IapInfo's storage. */
object UnAckOrderDao {
    const val STATE_VALID_ORDER = 1
    const val STATE_UNVERIFIED_ORDER = 2
    const val STATE_UNFINISHED_RESTORE_ORDER = 3
    const val STATE_INVALID_ORDER = 4
    private const val KEY = "sp_key_unack_orders"

    /**
     * A missing value or a null parse result yields an empty list.
     */
    private fun orders(): MutableList<PurchaseInfoDb> =
        GsonUtil.parseArray(IapInfo.iStorage.getString(KEY, null), PurchaseInfoDb::class.java)?.toMutableList()
            ?: mutableListOf()

    private fun save(orders: List<PurchaseInfoDb>) = IapInfo.iStorage.putString(KEY, GsonUtil.toJsonString(orders))

    @Synchronized
    fun getOrderIgnoreState(orderId: String): PurchaseInfoDb? = orders().firstOrNull { it.orderId == orderId }

    /** Keeps the subscription's new order as a valid one, replacing an order of the same id. */
    @Synchronized
    fun insertOrUpdateSubscriptionOrder(order: PurchaseInfoDb) {
        // Example: [A in state 3, B] with A inserted gives [B, A in state 1]; the argument is
        // copied, not changed.
        save(orders().filter { it.orderId != order.orderId } + order.copy(orderState = STATE_VALID_ORDER))
    }

    /** Marks the order invalid if it is in the given state; whether it was. */
    @Synchronized
    private fun markInvalid(orderId: String, state: Int): Boolean {
        val orders = orders()
        // Only an order in the expected state changes: if A is unverified,
        // markValidOrderInvalidOrderInner(A) returns false and saves nothing.
        val order = orders.firstOrNull { it.orderId == orderId && it.orderState == state } ?: return false
        order.orderState = STATE_INVALID_ORDER
        save(orders)
        return true
    }

    fun markRestoreOrderInvalidOrderInner(orderId: String) = markInvalid(orderId, STATE_UNFINISHED_RESTORE_ORDER)

    fun markValidOrderInvalidOrderInner(orderId: String) = markInvalid(orderId, STATE_VALID_ORDER)

    fun markUnverifiedOrderInvalidOrderInner(orderId: String) = markInvalid(orderId, STATE_UNVERIFIED_ORDER)
}
