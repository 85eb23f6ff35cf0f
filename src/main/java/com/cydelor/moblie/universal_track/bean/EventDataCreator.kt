/*
 * Builds EventData objects for three tracking channels, each with a fresh Bundle. Every factory
 * stores the token as eventKey. It adds price and currency only together, then an order ID, and
 * finally the caller's extra string pairs. The factories differ only in the Bundle keys they use,
 * and the Firebase one also accepts a source.
 */
package com.cydelor.moblie.universal_track.bean

import android.os.Bundle
import android.text.TextUtils

object EventDataCreator {
    const val AD_IMPRESSION_KEY = "AdImpression"
    const val AD_IMPRESSION_VALUE = "ad_Impression_Value"

    /**
     * Keys used by createAdjustEventData. createFaceBookEventData reuses PRICE_KEY and
     * CURRENCY_KEY but stores the order ID under "order_num".
     */
    const val PRICE_KEY = "price"
    const val CURRENCY_KEY = "currency"
    const val ORDER_ID_KEY = "order_Id"

    const val EVENT_PARAM_CURRENCY = "fb_currency"

    fun createAdjustEventData(
        eventToken: String,
        price: Double? = 0.0,
        currency: String? = null,
        orderId: String? = null,
        extParams: Map<String, String>? = null
    ): EventData {
        return CustomEventData().apply {
            eventKey = eventToken
            eventData = Bundle()
            // Price needs both a positive value and a non-empty currency. With price 5.0 and
            // currency "USD" both are stored. With the default 0.0, a null price or an empty
            // currency, neither is stored.
            if (price != null && price > 0.0 && !TextUtils.isEmpty(currency)) {
                eventData!!.putDouble(PRICE_KEY, price)
                eventData!!.putString(CURRENCY_KEY, currency)
            }
            if (!TextUtils.isEmpty(orderId)) {
                eventData!!.putString(ORDER_ID_KEY, orderId)
            }
            // Extras are put last, so an extra named "price" replaces the Double stored above with
            // a String.
            if (!extParams.isNullOrEmpty()) {
                // The isNullOrEmpty check lets extParams be used as non-null here.
                for (item in extParams.keys) {
                    eventData!!.putString(item, extParams[item])
                }
            }
        }
    }

    fun createFaceBookEventData(
        eventToken: String,
        price: Double? = 0.0,
        currency: String? = null,
        orderId: String? = null,
        extParams: Map<String, String>? = null
    ): EventData {
        return CustomEventData().apply {
            eventKey = eventToken
            eventData = Bundle()
            if (price != null && price > 0.0 && !TextUtils.isEmpty(currency)) {
                eventData!!.putDouble(PRICE_KEY, price)
                eventData!!.putString(CURRENCY_KEY, currency)
            }
            if (!TextUtils.isEmpty(orderId)) {
                eventData!!.putString("order_num", orderId)
            }
            if (!extParams.isNullOrEmpty()) {
                for (item in extParams.keys) {
                    eventData!!.putString(item, extParams[item])
                }
            }
        }
    }

    fun createFireBaseEventData(
        eventToken: String,
        price: Double? = 0.0,
        currency: String? = null,
        orderId: String? = null,
        source: String? = null,
        extParams: Map<String, String>? = null
    ): EventData {
        return CustomEventData().apply {
            eventKey = eventToken
            eventData = Bundle()
            if (price != null && price > 0.0 && !TextUtils.isEmpty(currency)) {
                // Firebase receives the amount under "value" instead of PRICE_KEY.
                eventData!!.putDouble("value", price)
                eventData!!.putString(CURRENCY_KEY, currency)
            }
            if (!TextUtils.isEmpty(orderId)) {
                eventData!!.putString("order_num", orderId)
            }
            // Only this factory takes a source, and it is stored only when non-empty.
            if (!TextUtils.isEmpty(source)) {
                eventData!!.putString("source", source)
            }
            if (!extParams.isNullOrEmpty()) {
                for (item in extParams.keys) {
                    eventData!!.putString(item, extParams[item])
                }
            }
        }
    }
}
