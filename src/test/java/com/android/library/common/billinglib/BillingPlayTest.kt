/*
 * Tests Billing directly, through a callback that appends each report to a list, with IapInfo
 * pointed at a MockWebServer started fresh for every test. connect runs first: it initialises
 * IapInfo, connects the store, idles the main looper so the setup result is delivered, then
 * queries products. No test configures BillingManager, so the server should receive no request;
 * one test checks this through requestCount.
 */
package com.android.library.common.billinglib

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import okhttp3.mockwebserver.MockWebServer

@RunWith(RobolectricTestRunner::class)
class BillingPlayTest {
    /**
     * The Billing singleton is shared across tests, while the recording lists belong to each
     * test's own instance.
     */
    private val billing = Billing.getInstance()
    private val products = mutableListOf<List<String>>()
    private val purchased = mutableListOf<String>()
    private val failed = mutableListOf<Int>()
    private val owned = mutableListOf<List<String>>()
    private val connected = mutableListOf<Boolean>()
    private val callback = object : BillingCallback {
        override fun onConnectedResponse(success: Boolean) { connected.add(success) }
        override fun onProductDetailsResponse(productDetails: List<ProductInfo>?) { products.add(productDetails!!.map { it.productId }) }
        override fun onPurchaseSuccess(purchaseInfo: PurchaseInfo) { purchased.add(purchaseInfo.orderId) }
        override fun onPurchaseFailed(billingResult: BillingResult) { failed.add(billingResult.responseCode) }
        override fun onQueryPurchasedResponse(purchases: List<PurchaseInfo>?) { owned.add(purchases!!.map { it.orderId }) }
    }

    private val server = MockWebServer()
    private val events = mutableMapOf<String, Map<String, String?>>()

    @Before
    fun connect() {
        server.start()
        val app = RuntimeEnvironment.getApplication()
        val iapEvent = object : EmptyIapEvent() {
            // Later events of the same name overwrite earlier ones, so only the last map per name
            // is kept.
            override fun onEvent(eventName: String, eventMap: Map<String, String?>?) { events[eventName] = eventMap!! }
        }
        IapInfo.init(app, "u1", DioInfo("en", server.url("").toString().trimEnd('/')), iapEvent, DefaultStorage(app))
        setStoreCatalogue()
        billing.startConnect(RuntimeEnvironment.getApplication(), appSkus, callback)
        idleMain()
        assertTrue(billing.isReady)
        billing.syncProductInfo()
        idleMain()
    }

    @After
    fun stop() = server.shutdown()

    @Test
    fun productsArriveSubscriptionsFirstOnEitherQueryPath() {
        // Subscriptions come first: vip_month before the in-app coins_100.
        assertEquals(listOf("vip_month", "coins_100"), products.last())

        // only a new SKU is appended; the subscriptions still come first
        assertFalse(billing.appendSkuList(appSkus))
        assertTrue(billing.appendSkuList(listOf(SkuInfo("other_sub", "subs"))))
        billing.syncProductInfo()
        idleMain()
        // The new subscription joins the subscriptions, ahead of coins_100.
        assertEquals(listOf("vip_month", "other_sub", "coins_100"), products.last())

        // the SkuDetails path gives the same products
        IapInfo.useOldQueryProduct = true
        billing.syncProductInfo()
        idleMain()
        assertEquals(listOf("vip_month", "other_sub", "coins_100"), products.last())
        // The flag is static, so it is reset for the tests that follow.
        IapInfo.useOldQueryProduct = false
    }

    @Test
    fun aSetupErrorIsNoConnection() {
        // Feeding a BILLING_UNAVAILABLE setup result directly reports connected false.
        billing.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE).build())
        idleMain()
        assertEquals(false, connected.last())
    }

    @Test
    fun purchasesAreUnpaidUnlessTheTestAddsOne() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        billing.launchPurchase(activity, "vip_month", null)
        idleMain()
        assertEquals(listOf(BillingResponseCode.USER_CANCELED), failed)

        val client = billing.billingClient
        client.addPurchase(purchase("coins_100", "GPA.1"))   // consumable: consumed
        client.addPurchase(purchase("vip_month", "GPA.2"))   // subscription: acknowledged
        client.addPurchase(purchase("vip_month", "GPA.3", state = 4))   // pending: a failure
        idleMain(); idleMain()
        // The pending GPA.3 never reaches onPurchaseSuccess.
        assertEquals(listOf("GPA.1", "GPA.2"), purchased)
        // The pending purchase is reported as a failure carrying the code OK.
        assertEquals(listOf(BillingResponseCode.USER_CANCELED, BillingResponseCode.OK), failed)
        // before BillingManager is configured a failed purchase is only an event, not an upload
        assertEquals("BillingManager isEverConfigReady false", events["IAPUploadFailedOrderError"]!!["errorDesc"])
        assertEquals(0, server.requestCount)

        // the store still holds the subscription and the pending one; a product the app has no details of is left out
        client.addPurchase(purchase("gold_sub", "GPA.4"))
        idleMain()
        billing.syncPurchaseList()
        idleMain(); idleMain()
        // GPA.1 is gone because it was consumed.
        assertEquals(listOf("GPA.2", "GPA.3"), owned.single())
        // Syncing owned purchases doesn't report their success again.
        assertEquals(listOf("GPA.1", "GPA.2"), purchased)
    }
}
