/*
 * Holds the billing server's request and reply shapes as plain data classes. Reply fields default
 * to false, zero or empty, so an absent field reads as a negative or empty answer.
 */
package com.android.library.common.billinglib.data

/** The billing server's requests and replies (the `d` of its `{c, m, d}` envelope). */
data class IapVerifyOrderRequest(
    val androidVerifyOrderData: AndroidVerifyOrderData?,
    val iosVerifyOrderData: IosVerifyOrderData? = null,
)

data class IapVerifyOrderResponse(
    val vip: Boolean = false,
    val expireTime: Long? = 0,
    val productId: String? = "",
    val purchaseTime: Long? = 0,
    val validOrder: Boolean = false,
    val processSuccess: Boolean = false,
)

data class IapOrderRestoreRequest(val androidRestoreData: AndroidRestoreData)

/**
 * validOrder is what verifyPurchaseInfoList counts; any other value, including an absent reply,
 * counts as invalid.
 */
data class IapOrderRestoreResponse(
    val vip: Boolean = false,
    val expireTime: Long? = 0,
    val validOrder: Boolean = false,
    val validOrderType: Int? = 0,
    val productId: String? = "",
    val purchaseTime: Long? = 0,
)

/**
 * Mutable with a blank default, so callers fill in orderId after construction.
 */
class IapOrderCompleteRequest {
    var orderId: String = ""
}

/** code 0: closed; content: the new order that a renewing subscription continues as. */
data class IapOrderCompleteResponse(val code: Int = 0, val content: Content? = null) {
    data class Content(val outOrderId: String? = null, val outNewToken: String? = null)
}

class IapSyncUserInfoRequest {
    var deviceInfo: String = ""
    var systemInfo: String = ""
    var uid: String = ""
}

/**
 * Every field starts as an empty string rather than null.
 */
class IapUploadFailedOrderRequest {
    var orderId: String = ""
    var productId: String = ""
    var localVerificationData: String = ""
    var serverVerificationData: String = ""
    var uid: String = ""
}
