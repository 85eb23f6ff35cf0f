/*
 * Drives the billing manager end to end under Robolectric: a loopback server gives the same
 * envelope, "not VIP", to every request, the billing client is given one subscription product, and
 * the manager is then configured, queried and asked to buy. Configuration and purchase both finish
 * asynchronously, so each is followed by settle() before anything is read. The server has to
 * outlive both steps, so it is shut down last.
 */
package com.android.library.common.billinglib

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.library.common.billinglib.data.BillingManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A caller of billing: configure against a server on loopback, query products, buy (unpaid here). */
@RunWith(RobolectricTestRunner::class)
class BillingExample {
    /**
     * Pumps the main looper 50 times with 20 ms pauses, about one second, so that posted callbacks
     * and replies from the server thread have landed before the next step reads state.
     */
    private fun settle() = repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    @Test
    fun run() {
        val server = MockWebServer()
        // Every request gets the same body whatever its path, so the path is printed to show which
        // endpoints the manager called during configuration and purchase.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                println("server: ${request.method} ${request.requestUrl!!.encodedPath}")
                return MockResponse().setBody("""{"c":200,"m":"","d":{"vip":false,"hasVipRecord":false}}""")
            }
        }
        server.start()
        // The one product is a subscription whose only price is 4990000 micros, which is 4.99 USD.
        BillingClient.setCatalogue(listOf(
            """{"productId":"vip_month","type":"subs","title":"VIP","subscriptionOfferDetails":[{"offerIdToken":"offer-1",
               "pricingPhases":[{"priceAmountMicros":4990000,"priceCurrencyCode":"USD","formattedPrice":"$4.99"}]}]}"""))

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        BillingManager.configuration(activity.application, listOf(SkuInfo("vip_month", "subs")), "user-1",
            DioInfo("en", server.url("").toString().trimEnd('/')), EmptyIapEvent())
        settle()
        println("products: " + BillingManager.getAllProductInfoMap().values + ", vip: " + BillingManager.isVip())

        BillingManager.buySkuDetails(activity, "vip_month", "example",
            verifyFinish = { println("bought ${it.orderId}") },
            verifyFailed = { println("verification failed ${it.orderId}") },
            purchaseFailed = { code -> println("purchase failed, response code $code (1: USER_CANCELED)") })
        settle()
        server.shutdown()
    }
}
