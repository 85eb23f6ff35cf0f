/*
 * Test fixtures for the billing library. setStoreCatalogue loads four products into BillingClient
 * as Play-style JSON: a monthly subscription, a consumable, and two yearly subscriptions. appSkus
 * names only the first two. purchase builds a Purchase from JSON, deriving its token from the
 * order id. idleMain drains the main looper so that callbacks posted there have run before a test
 * asserts.
 */
package com.android.library.common.billinglib

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.robolectric.Shadows.shadowOf

/** The Play stand-in's catalogue: a monthly subscription, a consumable, and subscriptions the app doesn't list. */
fun setStoreCatalogue() = BillingClient.setCatalogue(listOf(
    """{"productId":"vip_month","type":"subs","title":"VIP","subscriptionOfferDetails":[{"offerIdToken":"offer-1","basePlanId":"month",
       "pricingPhases":[{"priceAmountMicros":4990000,"priceCurrencyCode":"USD","formattedPrice":"$4.99","billingPeriod":"P1M"}]}]}""",
    """{"productId":"coins_100","type":"inapp","title":"Coins","oneTimePurchaseOfferDetails":{"priceAmountMicros":990000,"priceCurrencyCode":"USD","formattedPrice":"$0.99"}}""",
    """{"productId":"other_sub","type":"subs","title":"Other","subscriptionOfferDetails":[{"offerIdToken":"offer-2","basePlanId":"year",
       "pricingPhases":[{"priceAmountMicros":19990000,"priceCurrencyCode":"USD","formattedPrice":"$19.99","billingPeriod":"P1Y"}]}]}""",
    """{"productId":"gold_sub","type":"subs","title":"Gold","subscriptionOfferDetails":[{"offerIdToken":"offer-3","basePlanId":"year",
       "pricingPhases":[{"priceAmountMicros":29990000,"priceCurrencyCode":"USD","formattedPrice":"$29.99","billingPeriod":"P1Y"}]}]}"""))

/**
 * Lists only vip_month and coins_100, so other_sub and gold_sub exist in the catalogue but not
 * among the app's SKUs. The type strings are passed exactly as written.
 */
val appSkus = listOf(SkuInfo("vip_month", "subs"), SkuInfo("coins_100", "inapp_comsume"))

/** A purchase in Play's JSON (state 0: purchased, 4: pending). */
fun purchase(productId: String, orderId: String, state: Int = 0) = Purchase(
    """{"orderId":"$orderId","packageName":"com.chat","productId":"$productId","purchaseTime":1700000000000,
       "purchaseState":$state,"purchaseToken":"token-$orderId","quantity":1,"acknowledged":false}""", "sig")

/**
 * Runs every task queued on the main looper so far. Billing results posted there reach the test
 * before it checks them.
 */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()
