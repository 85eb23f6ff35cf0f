/*
 * Tests ShineKit and its SimpleShineKit front end against a local MockWebServer. start points
 * ShineKit at the server and sets a global exception hook that collects into globalFailures.
 * Individual calls pass callbacks that collect into failures. Replies use an envelope: c holds the
 * code, m the message, and d the data parsed into the requested type. A c other than 200, an HTTP
 * error, or a body that isn't the envelope answers null and reports a RequestException. Uploads,
 * downloads with progress, the AES helper, logging and the system proxy are covered too.
 */
package com.cydelor.network.shine

import android.os.Looper
import com.cydelor.network.shine.cipher.symmetric.AESUtil
import com.cydelor.network.shine.config.RequestMethod
import com.cydelor.network.shine.config.ShineOptions
import com.cydelor.network.shine.exception.RequestException
import com.cydelor.network.shine.interf.IDownloadListener
import com.cydelor.network.shine.retrofit.interceptor.getProxy
import com.cydelor.network.shine.retrofit.interceptor.setProxy
import javax.crypto.Cipher
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The parse target for d. Data-class equality lets whole objects be compared.
 */
data class User(val name: String, val age: Int)

@RunWith(RobolectricTestRunner::class)
class NetworkKitTest {
    private val server = MockWebServer()
    /**
     * failures collects from per-call callbacks and globalFailures from the options hook.
     * Comparing the two shows which calls reach which.
     */
    private val failures = mutableListOf<RequestException>()
    private val globalFailures = mutableListOf<RequestException>()

    @Before
    fun start() {
        server.start()
        // The base URL is the server root with a trailing slash, so relative paths like api/user
        // resolve under it.
        ShineKit.init(ShineOptions.Builder().baseUrl(server.url("/").toString()).packageName("com.chat").build())
        ShineKit.options.onException = { globalFailures.add(it) }
    }

    @After
    fun stop() = server.shutdown()

    private fun reply(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    @Test
    fun getAndPostAreParsedIntoTheType() = runBlocking {
        reply("""{"c":200,"m":"","d":{"name":"ada","age":36}}""")
        // A header value of 1 is sent as the string "1", and queryParams become the query string.
        val user = SimpleShineKit.get<User>("api/user", headers = mapOf("h" to 1), queryParams = mapOf("q" to "x"))
        assertEquals(User("ada", 36), user)
        val get = server.takeRequest()
        assertEquals("/api/user?q=x", get.path); assertEquals("1", get.getHeader("h"))

        reply("""{"c":200,"m":"","d":[{"name":"b","age":1}]}""")
        // The element type is kept, so d's array parses into User objects.
        val users = SimpleShineKit.post<List<User>>("api/users", body = mapOf("page" to 2))
        assertEquals(listOf(User("b", 1)), users)
        val post = server.takeRequest()
        // The body map is sent as JSON.
        assertEquals("POST", post.method); assertEquals("""{"page":2}""", post.body.readUtf8())
    }

    @Test
    fun serverAndHttpErrorsEndInRequestException() = runBlocking {
        reply("""{"c":401,"m":"denied","d":null}""")
        assertNull(SimpleShineKit.get<User>("api/user", exception = { failures.add(it) }))
        val server401 = failures.single()
        // A c of 401 inside an HTTP 200 reply gives an exception whose cause is of type SERVER.
        assertEquals(RequestException.Type.SERVER, (server401.cause as RequestException).type)
        assertEquals(401, server401.errCode); assertEquals("denied", server401.errMsg)
        // errCode and errMsg come from c and m, while the HTTP status stays 200.
        assertEquals(200, server401.statusCode)
        // SimpleShineKit also hands the same exception object to the global hook.
        assertEquals(listOf(server401), globalFailures)

        reply("gone", code = 500)
        assertNull(SimpleShineKit.get<User>("api/user", exception = { failures.add(it) }))
        val http = failures.last()
        assertEquals(RequestException.Type.NETWORK, http.type)
        // A 500 reply is a NETWORK failure that carries the status and the raw body.
        assertEquals(500, http.statusCode); assertEquals("gone", http.errBodyStr)
        assertEquals(2, globalFailures.size)

        // ShineKit.request reports to its own callback only, and a non-envelope reply is NATIVE
        reply("not json")
        // retryCount = 0 asks for a single attempt, matching the one queued reply.
        assertNull(ShineKit.request<User>(com.cydelor.network.shine.config.RequestMethod.GET, "api/user",
            retryCount = 0, exception = { failures.add(it) }))
        assertEquals(RequestException.Type.NATIVE, failures.last().type)
        // globalFailures is still 2, so this failure reached only the call's own callback.
        assertEquals(2, globalFailures.size)
    }

    @Test
    fun uploadsPartsAndFields() = runBlocking {
        reply("""{"c":200,"m":"","d":"ok"}""")
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "a.txt").apply { writeText("hello") }
        val parts = listOf(
            MultipartBody.Part.createFormData("file", file.name, file.readBytes().toRequestBody("text/plain".toMediaTypeOrNull())),
            MultipartBody.Part.createFormData("user", "ada")
        )
        assertEquals("ok", SimpleShineKit.upload<String>("api/upload", parts))
        val body = server.takeRequest().body.readUtf8()
        // The raw multipart body is searched for each part's disposition and content.
        assertTrue(body.contains("filename=\"a.txt\"") && body.contains("hello"))
        assertTrue(body.contains("name=\"user\"") && body.contains("ada"))

        // ShineKit.upload sends each path as a "files" part
        reply("""{"c":200,"m":"","d":"ok"}""")
        val second = File(file.parentFile, "b.txt").apply { writeText("world") }
        // Both paths are sent as parts named files, each carrying its file's name and content.
        assertEquals("ok", ShineKit.upload<String>(listOf(file.path, second.path), "api/files", body = mapOf("k" to "v")))
        val files = server.takeRequest().body.readUtf8()
        assertTrue(files, files.contains("name=\"files\"; filename=\"a.txt\"") && files.contains("hello"))
        assertTrue(files, files.contains("name=\"files\"; filename=\"b.txt\"") && files.contains("world"))
    }

    @Test
    fun downloadsToAFileWithProgress() {
        // 50,000 bytes are sent 8,192 at a time every 5 ms, so progress is reported in several
        // steps.
        server.enqueue(MockResponse().setBody(Buffer().write(ByteArray(50000) { it.toByte() })).throttleBody(8192, 5, TimeUnit.MILLISECONDS))
        val target = File(RuntimeEnvironment.getApplication().cacheDir, "dl/file.bin")
        val events = mutableListOf<String>()
        runBlocking {
            SimpleShineKit.download(server.url("/files/f.bin").toString(), target.path, object : IDownloadListener {
                override fun onStart() { events.add("start") }
                override fun onProgress(progress: Int) { events.add("p$progress") }
                override fun onFinish(localPath: String?) { events.add("finish $localPath") }
                override fun onDownloadFailure(code: Int, errorMsg: String?) { events.add("fail $code") }
            })
        }
        // Draining the main looper runs any listener calls posted there before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(50000, target.length())
        assertEquals("start", events.first()); assertEquals("finish ${target.path}", events.last())
        // There is exactly one finish, it comes last, and it carries the local path.
        assertEquals(1, events.count { it.startsWith("finish") })
        val progress = events.filter { it.startsWith("p") }.map { it.drop(1).toInt() }
        // Sorting leaves the list unchanged, so progress never goes down, and it ends at 100.
        assertEquals(100, progress.last()); assertEquals(progress.sorted(), progress)

        // a download the server answers 404 ends in a RequestException carrying it
        server.enqueue(MockResponse().setResponseCode(404))
        // retryCount = 0 makes one attempt for the one queued 404.
        runBlocking { ShineKit.download(server.url("/files/none").toString(), target.path, exception = { failures.add(it) }, retryCount = 0) }
        assertEquals(RequestException.Type.NETWORK, failures.single().type)
        // failures was empty before, so single() is this download's failure.
        assertEquals(404, failures.single().statusCode)

        // a download asked for as Unit answers Unit, not a failed cast
        server.enqueue(MockResponse().setBody("abc"))
        assertEquals(Unit, runBlocking { ShineKit.request<Unit>(RequestMethod.GET, server.url("/files/u").toString(),
            downloadSavedPath = target.path, exception = { failures.add(it) }) })
        // Still one failure, so the Unit download reported nothing.
        assertEquals(1, failures.size)
    }

    @Test
    fun aesLoggingAndProxy() = runBlocking {
        val secret = AESUtil.aes("payload", "0123456789abcdef", Cipher.ENCRYPT_MODE)!!
        assertEquals("payload", AESUtil.aesDec(secret, "0123456789abcdef", 1))
        // A key too short for AES answers null rather than throwing.
        assertNull(AESUtil.aes("payload", "short", Cipher.ENCRYPT_MODE))

        ShineKit.options.logEnable = true
        reply("""{"c":200,"m":"","d":"x"}""")
        SimpleShineKit.get<String>("api/log")
        val log = ShadowLog.getLogsForTag("ShineKit").joinToString("\n") { it.msg }
        // With logging on, both the request path and the response body appear under the ShineKit
        // tag.
        assertTrue(log.contains("/api/log") && log.contains("\"d\":\"x\""))

        // setProxy takes host, port and package separated by colons. Only host and port are read
        // back.
        setProxy("127.0.0.1:8888:com.chat")
        // The address text may begin with a slash, which is stripped before comparing.
        assertEquals("127.0.0.1:8888", getProxy()!!.address().toString().removePrefix("/"))
        System.clearProperty("http.proxyHost"); System.clearProperty("http.proxyPort")
        // Once the http.proxyHost and http.proxyPort properties are cleared, getProxy answers
        // null.
        assertNull(getProxy())
    }
}
