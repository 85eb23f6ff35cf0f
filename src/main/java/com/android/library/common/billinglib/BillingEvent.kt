/*
 * Reports billing analytics to Facebook, Firebase and Adjust through UniversalTracker.instance.
 * onPurchaseSuccessEvent finds a cp package name, copies the "key_event_extra" bundle into a
 * string map and converts the price from micros. It then sends Adjust, Facebook and Firebase
 * events in that order, each behind its own check.
 */
package com.android.library.common.billinglib

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.android.library.common.billinglib.data.BillingManager
import com.cydelor.common.utils.LogUtils
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.EventDataCreator

object BillingEvent {
    const val FB_EVENTTOKEN = "purchase_success_billing"
    private fun log(msg: String) {
        LogUtils.d("[IAP]", "in BillingEvent $msg")
    }

    /**
     * Sends the same event name and parameters to Facebook, then Firebase, with no filtering.
     */
    fun onEvent(
        event: String,
        param: Map<String, String>
    ) {
        UniversalTracker.instance.trackFaceBookEvent(EventDataCreator.createFaceBookEventData(event, extParams = param))
        UniversalTracker.instance.trackFirebaseEvent(EventDataCreator.createFireBaseEventData(event, extParams = param))
    }

    fun onPurchaseSuccessEvent(context: Context?, purchaseInfo: PurchaseInfo, property: Bundle) {
        // If the price or currency is missing, no revenue event is sent at all, not even to
        // Firebase.
        if (TextUtils.isEmpty(purchaseInfo.price) || TextUtils.isEmpty(purchaseInfo.currency)) {
            return
        }
        // Uses the configured package name once BillingManager reports its config ready. Otherwise
        // it uses the caller's package, or an empty string when context is null.
        val cp = if (BillingManager.isEverConfigReady()) IapInfo.packageName else context?.packageName.orEmpty()
        val fbExtra = property.getBundle("key_event_extra")
        val param = mutableMapOf<String, String>()
        fbExtra?.let {
            it.keySet()?.forEach {
                val value = fbExtra[it]
                // Every extra becomes a string, and a null value turns into the text "null"
                // through Kotlin's toString on Any?.
                param[it] = if (value is String) value else value.toString()
            }
        }
        // Written after the copy, so a "cp" key in the extras is overwritten.
        param["cp"] = cp
        // Without productDetails, none of the Adjust, Facebook or Firebase purchase events below
        // is sent.
        purchaseInfo.productDetails?.let {
            // Converts micros to a currency amount, so 4990000 becomes 4.99.
            val priceAmount = it.priceAmountMicros / 1000000.00
            val productType = it.productType
            val currency = purchaseInfo.currency
            val orderId = purchaseInfo.orderId
            //adjust
            val adjustTokenId = property.getString("key_event_adjust_subs_id")
            // Adjust is tracked only when the caller gives a non-empty token under
            // "key_event_adjust_subs_id".
            if (!adjustTokenId.isNullOrEmpty()) {
                UniversalTracker.instance.trackAdjustEvent(
                    EventDataCreator.createAdjustEventData(
                        adjustTokenId, priceAmount, currency, orderId,
                        mapOf("af_content_type" to productType)
                    )
                )
                log("trackAdjustEvent")
            }
            //fb
            val isNormalPurchaseOrderId = orderId.contains("GPA")
            if (isNormalPurchaseOrderId) {
                val facebookEventToken = if (isNormalPurchaseOrderId) FB_EVENTTOKEN else "purchase_success_unusual"
                val fbParam = mutableMapOf<String, String>().apply {
                    if (!isNormalPurchaseOrderId) {
                        put("facebook_no_purchase_tag", "normal")
                    }
                    put("fb_content_type", "product")
                    // Builds fb_content from the non-empty fields as key=value pairs and ends with
                    // cp, e.g. "orderId=GPA.1&productId=p1&cp=com.x".
                    put("fb_content", StringBuilder().apply {
                        if (!TextUtils.isEmpty(purchaseInfo.afid)) {
                            append("afid=${purchaseInfo.afid}&")
                        }
                        if (!TextUtils.isEmpty(purchaseInfo.orderId)) {
                            append("orderId=${purchaseInfo.orderId}&")
                        }
                        if (!TextUtils.isEmpty(purchaseInfo.productId)) {
                            append("productId=${purchaseInfo.productId}&")
                        }
                        if (!TextUtils.isEmpty(purchaseInfo.idfa)) {
                            append("idfa=${purchaseInfo.idfa}&")
                        }
                        if (!TextUtils.isEmpty(purchaseInfo.firebaseid)) {
                            append("firebaseid=${purchaseInfo.firebaseid}")
                        }
                        append("cp=${cp}")
                    }.toString())
                }
                UniversalTracker.instance.trackFaceBookEvent(
                    EventDataCreator.createFaceBookEventData(
                        facebookEventToken, priceAmount, currency, orderId, fbParam,
                    )
                )
            }
            // The Firebase event follows for every purchase with productDetails. It is named
            // purchase_success or purchase_success_unusual and carries the extras' "source" and
            // the param map.
            log("trackFaceBookEvent")
            //firebase
            UniversalTracker.instance.trackFirebaseEvent(
                EventDataCreator.createFireBaseEventData(
                    if (isNormalPurchaseOrderId) "purchase_success" else "purchase_success_unusual",
                    priceAmount,
                    currency, orderId, fbExtra?.getString("source"), param
                )
            )
            log("trackFirebaseEvent")
        }
    }

}
