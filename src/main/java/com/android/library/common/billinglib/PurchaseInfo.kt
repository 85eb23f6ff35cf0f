/*
 * Flattens a purchase and its product into the fields sent for server verification, and can be
 * saved and restored as JSON through PurchaseAdapter. Equality uses orderId and purchaseToken,
 * while the hash uses purchaseToken alone, so equal objects always share a hash.
 */
package com.android.library.common.billinglib

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.math.BigDecimal

/**
 * A purchase with the product it bought, in the fields the billing server verifies. Stored as
 * JSON: the purchase is kept as its original JSON and signature, and rebuilt from them.
 */
open class PurchaseInfo(
    @JvmField @JsonAdapter(PurchaseAdapter::class) val purchase: Purchase,
    productInfo: ProductInfo
) {
    /**
     * A purchase without an order id gets an empty string here.
     */
    @JvmField val orderId: String = purchase.orderId ?: ""
    @JvmField val productId: String = productInfo.productId
    @JvmField var idfa: String? = null
    @JvmField var firebaseid: String? = null
    @JvmField var afid: String? = null
    /**
     * Converts micros to a decimal string: 4990000 becomes 4.990000, then 4.99, and 1000000
     * becomes 1.
     */
    val price: String = BigDecimal(productInfo.priceAmountMicros).movePointLeft(6).stripTrailingZeros().toPlainString()
    val revenue: String = price
    val currency: String = productInfo.priceCurrencyCode
    val productNum: Int = purchase.quantity
    val quantity: String = purchase.quantity.toString()
    /**
     * True for one-time products, false for subscriptions.
     */
    val ifBuyOut: Boolean = productInfo.productType == BillingClient.ProductType.INAPP
    val purchaseTime: Long = purchase.purchaseTime
    val token: String = purchase.purchaseToken
    val purchaseToken: String = purchase.purchaseToken
    val productDetails: ProductInfo? = productInfo
    val isSkuSync: Boolean = productInfo.fromSkuDetails

    override fun equals(other: Any?) =
        other is PurchaseInfo && other.orderId == orderId && other.purchaseToken == purchaseToken

    override fun hashCode() = purchaseToken.hashCode()

    override fun toString() = "PurchaseInfo(orderId=$orderId, productId=$productId, price=$price $currency)"

    class PurchaseAdapter : TypeAdapter<Purchase>() {
        override fun write(out: JsonWriter, value: Purchase) {
            // A missing signature is written as an empty string, so read always gets both fields
            // back.
            out.beginObject().name("json").value(value.originalJson).name("signature").value(value.signature ?: "").endObject()
        }

        override fun read(reader: JsonReader): Purchase {
            var json = ""
            var signature: String? = null
            reader.beginObject()
            while (reader.hasNext()) {
                // Any field other than json is taken as the signature, and a missing json field
                // leaves an empty string.
                when (reader.nextName()) {
                    "json" -> json = reader.nextString()
                    else -> signature = reader.nextString()
                }
            }
            reader.endObject()
            return Purchase(json, signature)
        }
    }
}
