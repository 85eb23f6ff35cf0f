/*
 * Initialises the network kit with a loopback server as its base URL, then makes one GET and
 * parses the reply's data into Profile. The call runs inside runBlocking on Dispatchers.IO, so the
 * test waits for the result without making the request on its own thread.
 */
package com.cydelor.network.shine

import com.cydelor.network.shine.config.ShineOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A caller of the network kit: init, then one GET parsed into a type, from a server on loopback. */
@RunWith(RobolectricTestRunner::class)
class NetworkExample {
    /**
     * Its properties match the keys of the reply's d object, name and vip, so the parsed result is
     * Profile(name=ada, vip=true).
     */
    data class Profile(val name: String, val vip: Boolean)

    @Test
    fun run() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"c":200,"m":"","d":{"name":"ada","vip":true}}"""))
        server.start()
        ShineKit.init(ShineOptions.Builder().baseUrl(server.url("/").toString()).build())
        val profile = runBlocking(Dispatchers.IO) {
            SimpleShineKit.get<Profile>("api/profile", exception = { println("failed: $it") })
        }
        println("GET /api/profile -> $profile")
        server.shutdown()
    }
}
