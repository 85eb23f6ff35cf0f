package com.android.library.common.billinglib.data

/** An order in the local store of orders not closed yet (UnAckOrderDao). */
data class PurchaseInfoDb(
    var orderId: String? = null,
    var token: String? = null,
    var orderState: Int = UnAckOrderDao.STATE_VALID_ORDER,
)
