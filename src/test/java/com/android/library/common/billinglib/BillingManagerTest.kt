/*
 * Runs BillingManager end to end under Robolectric against BillingServer, a MockWebServer that
 * answers the billing endpoints, while purchases are added to the store client by hand. The tests
 * run in name order and share BillingServer, its recorded requests and the BillingManager and
 * Billing singletons. t3 expects GPA.5, GPA.7 and GPA.9, added by t1 and t2, and t4 retries GPA.5
 * from t1's cache, so the tests depend on running in this order within one run. Assertions wait
 * with waitUntil and idleMain, because replies and callbacks arrive on server and main-looper
 * threads.
 */
package com.android.library.common.billinglib

import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import com.chat.waitUntil
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProductDetails
import com.android.library.common.billinglib.data.BillingManager
import com.cydelor.moblie.universal_track.UTGlobalEventTrackListener
import com.cydelor.moblie.universal_track.UniversalConfig
import com.cydelor.moblie.universal_track.UniversalTracker
import com.cydelor.moblie.universal_track.bean.EventData
import com.cydelor.moblie.universal_track.trackchannel.config.AdjustTrackConfig
import com.cydelor.moblie.universal_track.trackchannel.config.FaceBookTrackConfig
import com.cydelor.moblie.universal_track.trackchannel.config.FireBaseTrackConfig
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import storage.StorageFactory

/** The billing backend on loopback: replies by endpoint, every request recorded. */
object BillingServer : Dispatcher() {
    /**
     * Keyed by the request path's last segment, for example "/new/billing/property/userReport"
     * gives "userReport".
     */
    val replies = mutableMapOf<String, String>()
    /**
     * MockWebServer dispatches on its own threads while tests read, so the list is synchronized,
     * and iteration happens inside synchronized(requests) as in bodies.
     */
    val requests: MutableList<Pair<RecordedRequest, String>> = java.util.Collections.synchronizedList(mutableListOf())
    /**
     * The object's initialisation starts the server once, on first access, with this dispatcher
     * set before start.
     */
    val server = MockWebServer().apply { dispatcher = BillingServer; start() }
    /**
     * server.url("") ends with '/'; trimming it lets the host be joined with paths that start with
     * '/'.
     */
    val host: String get() = server.url("").toString().trimEnd('/')

    /**
     * An absent endpoint gets 500 with body "down", and an empty string gets 500 with no body.
     * Otherwise the value becomes d of a c=200 envelope: replies["complete"] = {"code":0} is sent
     * as {"c":200,"m":"","d":{"code":0}}.
     */
    override fun dispatch(request: RecordedRequest): MockResponse {
        val endpoint = request.requestUrl!!.pathSegments.last()
        // readUtf8 consumes the recorded body buffer, so it is read once here and kept beside the
        // request.
        requests.add(request to request.body.readUtf8())
        val d = replies[endpoint] ?: return MockResponse().setResponseCode(500).setBody("down")
        if (d.isEmpty()) return MockResponse().setResponseCode(500)
        return MockResponse().setBody("""{"c":200,"m":"","d":$d}""")
    }

    /** The app's billing events. */
    val events: MutableList<Pair<String, Map<String, String?>>> = java.util.Collections.synchronizedList(mutableListOf())
    /**
     * purchaseAdjustId is what t2 sees as the Adjust channel's event key ("Adjust:adj123").
     */
    val iapEvent = object : EmptyIapEvent() {
        override val purchaseAdjustId = "adj123"
        // A null eventMap throws on the thread that reports the event.
        override fun onEvent(eventName: String, eventMap: Map<String, String?>?) { events.add(eventName to eventMap!!) }
    }

    fun bodies(endpoint: String) = synchronized(requests) {
        requests.filter { it.first.requestUrl!!.pathSegments.last() == endpoint }.map { it.second }
    }
}

@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class BillingManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Returns, in arrival order, the maps of every recorded event with that name.
     */
    private fun event(name: String) = synchronized(BillingServer.events) { BillingServer.events.filter { it.first == name }.map { it.second } }
    /**
     * Always user "u1" against BillingServer; useShine false sends the same calls through the
     * Retrofit manager (t5).
     */
    private fun configure(useShine: Boolean = true) = BillingManager.configuration(
        app, appSkus, "u1", DioInfo("en", BillingServer.host), BillingServer.iapEvent, useShineNetLibrary = useShine)

    private val vip = """{"vip":true,"expireTime":1900000000000,"hasVipRecord":true,"productId":"vip_month","purchaseTime":1}"""

    /**
     * Runs for each test's instance, so these four endpoints answer again at every test's start
     * even after t4 or t5 removed or changed them; "restore" is not reset here.
     */
    init {
        setStoreCatalogue()
        BillingServer.replies["userReport"] = vip
        BillingServer.replies["issuePrivilegeV2"] = """{"vip":true,"expireTime":1900000000000,"productId":"vip_month","validOrder":true,"processSuccess":true}"""
        BillingServer.replies["complete"] = """{"code":0}"""
        BillingServer.replies["purchaseFailReport"] = "true"
    }

    @Test
    fun t1_configurationSyncsVipAndReverifiesStoredOrders() {
        // priceAmountMicros is in millionths, so 4990000 is 4.99 USD.
        val stored = PurchaseInfo(purchase("vip_month", "GPA.0"),
            ProductInfo.mapFromProductDetails(listOf(ProductDetails(
                """{"productId":"vip_month","type":"subs","subscriptionOfferDetails":[{"offerIdToken":"o","pricingPhases":[{"priceAmountMicros":4990000,"priceCurrencyCode":"USD"}]}]}"""))).single())
        // Gson.toJson of the order's JSON string yields a quoted, escaped string, so the stored
        // value is a JSON array with one string per order.
        StorageFactory.create().putString("sp_key_unfinish_order", "[" + com.google.gson.Gson().toJson(stored.toJsonString()) + "]")
        val changes = mutableListOf<Boolean>()
        BillingManager.registerIapResultChanged { result, _ -> changes.add(result.isVip) }

        // An empty userId makes configuration return false.
        assertFalse(BillingManager.configuration(app, appSkus, "", DioInfo("en", BillingServer.host), BillingServer.iapEvent))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(configure())
        // products queried at once, before the store has answered, arrive from the sync
        var products: List<String>? = null
        BillingManager.queryProduct(activity) { products = it?.map { p -> p.productId } }
        waitUntil { products != null }
        // Sorted, so the check doesn't depend on the order products arrive in.
        assertEquals(listOf("coins_100", "vip_month"), products!!.sorted())
        // VIP state and re-verification come from separate requests, so both are awaited.
        waitUntil { BillingManager.isVip() && BillingServer.bodies("issuePrivilegeV2").isNotEmpty() }
        // The first recorded request is the user report, so configuration sends it before
        // re-verifying stored orders.
        val report = BillingServer.requests.first().first
        assertEquals("/new/billing/property/userReport", report.requestUrl!!.encodedPath)
        // userId, package name, the value "1" and the DioInfo language travel as query parameters.
        assertEquals(listOf("u1", "com.chat", "1", "en"), listOf("userId", "cp", "platform", "language").map { report.requestUrl!!.queryParameter(it) })
        assertTrue(BillingServer.bodies("userReport").single().contains("\"uid\":\"u1\""))
        assertTrue(StorageFactory.create().getString("is_vip")!!.contains("\"vip\":true"))
        // Exactly one change, to true: the listener was registered before configure, and it is not
        // called twice.
        assertEquals(listOf(true), changes)

        // the stored order is verified again and leaves the store
        assertTrue(BillingServer.bodies("issuePrivilegeV2").single().contains("\"orderId\":\"GPA.0\""))
        var left: List<String>? = null
        // The stored orders are queried again on every poll until none remain.
        waitUntil { IapInfo.getUnFinishedVerifiedOrder { left = it }; left!!.isEmpty() }
        assertTrue(event("IAPRetryUnFinishedOrder").any { it["status"] == "validOrder" })

        // nothing owned yet: a restore finds no product
        var restored = "?"
        BillingManager.restorePurchases(activity, "settings", { restored = "success" }, { restored = "failed" }, { restored = "none" })
        waitUntil { restored != "?" }
        // Nothing is owned yet, so only the third callback runs.
        assertEquals("none", restored)

        // a purchase that arrives while no buy waits for it stays cached for a retry (t4)
        Billing.getInstance().billingClient.addPurchase(purchase("vip_month", "GPA.5"))
        // GPA.5 stays in cachedPurchaseInfoList, which t3 and t4 rely on.
        waitUntil { BillingManager.cachedPurchaseInfoList.any { it.orderId == "GPA.5" } }
    }

    @Test
    fun t2_buyIsUnpaidThenTheTestsPurchaseIsVerifiedOnce() {
        // Configures only if no earlier test has, so t2 also works when run alone.
        if (!BillingManager.isEverConfigReady()) configure()
        val tracked = java.util.Collections.synchronizedList(mutableListOf<String>())
        UniversalTracker.instance.addGlobalTrackEventListener(object : UTGlobalEventTrackListener {
            override fun onEventTracked(eventChannelTag: String, eventData: EventData) {
                // Only GPA.7's tracking is kept, as "tag:eventKey", so other orders' events don't
                // count.
                if (eventData.toString().contains("GPA.7")) tracked.add("$eventChannelTag:${eventData.eventKey}")
            }
        })
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)   // as installing the app does
        UniversalTracker.instance.initUTTracker(UniversalConfig().apply {
            appId = "chat"; appName = "Chat"; application = app
            channelInitConfig = mapOf("adjust_config" to AdjustTrackConfig().apply { adjustToken = "abc123abc123" },
                "facebook_config" to FaceBookTrackConfig().apply { fbAppId = "1234567890" },
                "firebase_config" to FireBaseTrackConfig())
        })
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val failed = mutableListOf<Int>()
        val finished = mutableListOf<String>()
        // The third callback receives the store's response code when the buy fails.
        BillingManager.buySkuDetails(activity, "vip_month", "store", { finished.add(it.orderId) }, {}, { failed.add(it) })
        waitUntil { failed.isNotEmpty() }
        // With no purchase added, the purchase flow ends as USER_CANCELED.
        assertEquals(listOf(BillingResponseCode.USER_CANCELED), failed)
        // The latest dialog shown is no longer showing once the buy has failed.
        assertFalse((ShadowDialog.getLatestDialog() as Dialog).isShowing)

        val store = Billing.getInstance().billingClient
        store.addPurchase(purchase("vip_month", "GPA.9", state = 4))     // pending: reported as failed
        waitUntil { BillingServer.bodies("purchaseFailReport").isNotEmpty() }
        // single() also proves that the pending order was reported once.
        assertTrue(BillingServer.bodies("purchaseFailReport").single().contains("\"orderId\":\"GPA.9\""))

        store.addPurchase(purchase("vip_month", "GPA.7"))
        waitUntil { finished.isNotEmpty() && BillingServer.bodies("complete").isNotEmpty() }
        assertEquals(listOf("GPA.7"), finished)
        assertTrue(BillingServer.bodies("complete").single().contains("GPA.7"))
        assertTrue(BillingManager.isVip())
        waitUntil { tracked.contains("FireBase:purchase_success") }
        // The extra sleep and idle let any late duplicate tracking arrive before the exact list is
        // checked.
        Thread.sleep(300); idleMain()
        // One entry per channel, sorted so that delivery order doesn't matter.
        assertEquals(listOf("Adjust:adj123", "FaceBook:purchase_success_billing", "FireBase:purchase_success"),
            tracked.sorted())
        // Exactly one step-3 event with verifyFinish means GPA.7 was verified once.
        assertEquals(1, event("IapPurchaseStep3").count { it["verifyFinish"] != null })
    }

    @Test
    fun t3_restoreReportsWhatTheStoreHoldsOnce() {
        if (!BillingManager.isEverConfigReady()) configure()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val restored = mutableListOf<List<String>>()
        // Only the success callback is given; a null list would throw at it!!.
        BillingManager.restorePurchases(activity, "settings", { restored.add(it!!.map { p -> p.orderId }) })
        waitUntil { restored.isNotEmpty() }
        // GPA.5 from t1, plus GPA.7 and the pending GPA.9 from t2.
        assertEquals(listOf("GPA.5", "GPA.7", "GPA.9"), restored.single().sorted())
        Billing.getInstance().syncPurchaseList()     // a later query no longer calls the restore back
        // Two idles also run tasks that the first round posted.
        idleMain(); idleMain()
        assertEquals(1, restored.size)
        assertEquals("serverSuccess", event("IAPVipLocalRestore").last()["status"])
    }

    @Test
    fun t4_retryFailedOrderFromTheCacheOrTheStoredOrders() {
        if (!BillingManager.isEverConfigReady()) configure()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fun retry(orderId: String): String {
            var outcome = "?"
            BillingManager.retryFailedOrder(activity, orderId, "retry", { outcome = "verified ${it.orderId}" }, { outcome = "failed" })
            waitUntil { outcome != "?" }
            return outcome
        }
        // A restore count taken beforehand proves that an unknown order fails without calling the
        // restore endpoint.
        val restores = BillingServer.bodies("restore").size
        assertEquals("failed", retry("GPA.unknown"))
        assertEquals(restores, BillingServer.bodies("restore").size)

        BillingServer.replies["restore"] = """{"vip":true,"validOrder":true,"validOrderType":1,"productId":"vip_month","expireTime":1}"""
        // GPA.5 is found in the cache from t1 and sent to restore, which now answers valid.
        assertEquals("verified GPA.5", retry("GPA.5"))
        assertTrue(BillingServer.bodies("restore").last().contains("\"orderId\":\"GPA.5\""))
        BillingServer.replies["restore"] = """{"vip":false,"validOrder":false,"productId":"vip_month"}"""
        assertEquals("failed", retry("GPA.5"))
        // An invalid restore reply also clears VIP.
        assertFalse(BillingManager.isVip())
        BillingServer.replies.remove("restore")
        assertEquals("failed", retry("GPA.5"))
        // With no reply, restore gets 500 "down", which BillingManager records as status
        // "responseNull".
        assertEquals("responseNull", event("IAPVipServerRestore").last()["status"])

        // an order whose verification failed stays stored; once the server answers valid, the retry verifies it
        val valid = BillingServer.replies.remove("issuePrivilegeV2")!!
        var failedOrder: String? = null
        // The second callback receives the order whose verification failed.
        BillingManager.buySkuDetails(activity, "vip_month", "retry", {}, { failedOrder = it.orderId }, showLoading = false)
        // Lets the purchase flow start before GPA.8 arrives, so the purchase meets a waiting buy.
        idleMain()
        Billing.getInstance().billingClient.addPurchase(purchase("vip_month", "GPA.8"))
        waitUntil(30000) { failedOrder == "GPA.8" }
        BillingServer.replies["issuePrivilegeV2"] = valid
        assertEquals("verified GPA.8", retry("GPA.8"))
        // The retry of a stored order goes through issuePrivilegeV2, not restore.
        assertTrue(BillingServer.bodies("issuePrivilegeV2").last().contains("\"orderId\":\"GPA.8\""))
    }

    @Test
    fun t5_userReportRetriesAndTheRetrofitPath() {
        BillingServer.replies.remove("userReport")
        configure()
        waitUntil { event("IAPRequestSyncUserInfoFail").isNotEmpty() }
        // A missing userReport reply (500 "down") is retried and ends as a single fail event
        // carrying retryCount "4".
        assertEquals("4", event("IAPRequestSyncUserInfoFail").single()["retryCount"])

        // the same server through the Retrofit manager; an error with no body is still a failure
        BillingServer.replies["userReport"] = ""
        configure(useShine = false)
        // The Retrofit path's failure on the empty 500 is the second fail event in this run.
        waitUntil { event("IAPRequestSyncUserInfoFail").size == 2 }
        BillingServer.replies["userReport"] = vip
        // The count taken before configure makes the wait require a new userReport.
        val before = BillingServer.bodies("userReport").size
        configure(useShine = false)
        waitUntil { BillingServer.bodies("userReport").size > before && BillingManager.isVip() }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val finished = mutableListOf<String>()
        BillingManager.buySkuDetails(activity, "vip_month", "retrofit", { finished.add(it.orderId) }, {}, {}, showLoading = false)
        idleMain()
        // the start's background re-verification of GPA.5 (t4) may reach the server after GPA.6
        val sent = BillingServer.bodies("issuePrivilegeV2").size
        Billing.getInstance().billingClient.addPurchase(purchase("vip_month", "GPA.6"))
        waitUntil { finished == listOf("GPA.6") }
        // drop(sent) looks only at requests made after the count, and any() lets GPA.5 arrive
        // among them.
        assertTrue(BillingServer.bodies("issuePrivilegeV2").drop(sent).any { it.contains("\"orderId\":\"GPA.6\"") })
    }
}
