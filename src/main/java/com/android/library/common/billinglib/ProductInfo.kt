/*
 * Wraps a sellable product from either query path in one shape. mapFromProductDetails builds it
 * from ProductDetails and the secondary constructor builds it from SkuDetails, so exactly one of
 * productDetails and skuDetails is set. buildBillingFlowParams then uses whichever is present to
 * start a purchase, adding optional account, profile and subscription-replacement data. Both
 * detail objects are transient, so Gson leaves them out when the wrapper is serialized.
 */
package com.android.library.common.billinglib

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.android.library.common.billinglib.data.IapGradeStrategy

/**
 * A product as the store sells it, from ProductDetails or (the old query path) SkuDetails. A
 * subscription is priced at its base plan's recurring phase and bought with its first offer.
 */
open class ProductInfo private constructor(
    val productId: String,
    val productType: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val formattedPrice: String,
    val offerToken: String?,
    val fromSkuDetails: Boolean,
    @Transient val productDetails: ProductDetails?,
    @Transient val skuDetails: SkuDetails?,
) {
    constructor(skuDetails: SkuDetails) : this(
        skuDetails.sku, skuDetails.type, skuDetails.priceAmountMicros, skuDetails.priceCurrencyCode,
        skuDetails.price, null, true, null, skuDetails
    )

    fun buildBillingFlowParams(accountId: String?, strategy: IapGradeStrategy?, profileId: String): BillingFlowParams {
        val builder = BillingFlowParams.newBuilder()
        // Products from ProductDetails carry the chosen offer token; one-time products have none,
        // so setOfferToken is skipped for them.
        if (productDetails != null) {
            builder.setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails).apply { offerToken?.let { setOfferToken(it) } }.build()))
        } else {
            // Only the SkuDetails constructor leaves productDetails null, and it always sets
            // skuDetails.
            builder.setSkuDetails(skuDetails!!)
        }
        if (!accountId.isNullOrEmpty()) builder.setObfuscatedAccountId(accountId)
        builder.setObfuscatedProfileId(profileId)
        // isValid guarantees a non-empty token, so token!! cannot throw here; a plain grade adds
        // no replacement.
        if (strategy != null && strategy.isValid()) {
            builder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(strategy.token!!).setSubscriptionReplacementMode(strategy.replacementMode).build())
        }
        return builder.build()
    }

    override fun toString() = "ProductInfo($productId, $productType, $formattedPrice)"

    companion object {
        fun mapFromProductDetails(details: List<ProductDetails>): List<ProductInfo> = details.map { product ->
            val oneTime = product.oneTimePurchaseOfferDetails
            if (oneTime != null) {
                ProductInfo(product.productId, product.productType, oneTime.priceAmountMicros, oneTime.priceCurrencyCode,
                    oneTime.formattedPrice, null, false, product, null)
            } else {
                // A product needs either a one-time offer or at least one subscription offer; with
                // neither, !! or first() throws.
                val offer = product.subscriptionOfferDetails!!.first()
                // Example: phases [free trial at 0, then 9990000 micros monthly] take the last,
                // recurring phase, so the price is 9990000.
                val phase = offer.pricingPhases.pricingPhaseList.last()
                ProductInfo(product.productId, product.productType, phase.priceAmountMicros, phase.priceCurrencyCode,
                    phase.formattedPrice, offer.offerToken, false, product, null)
            }
        }
    }
}
