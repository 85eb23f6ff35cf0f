/*
 * Holds one request's settings in mutable properties and turns them into RequestOptions when
 * request is called. request copies the optional properties into locals and feeds the non-empty
 * ones to RequestOptions.Builder. It then builds with the caller's result type and hands the
 * options to ShineKit.instance, which either parses the response into T or downloads to a saved
 * path. defaultCatchException decides whether a failure reaches the exception callback and comes
 * back as null, or is thrown to the caller.
 */
package com.cydelor.network.shine

import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.cydelor.network.shine.cipher.ICipher
import com.cydelor.network.shine.config.RequestMethod
import com.cydelor.network.shine.config.RequestOptions
import com.cydelor.network.shine.config.ReturnType
import com.cydelor.network.shine.exception.RequestException
import com.cydelor.network.shine.interf.IDownloadListener
import com.cydelor.network.shine.parser.DefaultParser
import com.cydelor.network.shine.parser.IParser
import okhttp3.MultipartBody
import okhttp3.RequestBody
import kotlin.reflect.KClass

class SimpleShineRequest(
    var requestMethod: RequestMethod,
    var baseUrl: String? = null,
    var path: String,
    var headers: Map<String, Any>? = null,
    var queryParams: Map<String, String>? = null,
    var body: Map<String, Any>? = null,
    var partBody: List<MultipartBody.Part>? = null,
    var requestBody: RequestBody? = null,
    var contentType: String = "application/json; charset=utf-8",
    var parserCls: KClass<out IParser>? = null,
    var cipherCls: KClass<out ICipher>? = null,
    var connectionTimeout: Long = 60000L,
    var readTimeout: Long = 60000L,
    var writeTimeout: Long = 60000L,
    var downloadSavedPath: String? = null,
    var downloadListener: IDownloadListener? = null,
    var defaultCatchException: Boolean = true,
    var exception: ((e: RequestException) -> Unit)? = null,
    var retryCount: Int = 0,
    var returnType: ReturnType = ReturnType.ParseType
) {
    companion object {
        internal const val TAG = "SimpleShineRequest"
    }

    /** The request's own exception callback, then the global ShineKit.options.onException. */
    fun requestExceptionHandler(e: RequestException) {
        exception?.invoke(e)
        ShineKit.options.onException?.invoke(e)
    }

    @WorkerThread
    suspend inline fun <reified T> request(): T? {
        // Kotlin cannot smart-cast mutable var properties, so these local copies are what let the
        // null and empty checks below smart-cast, and they keep the values fixed while the builder
        // is filled.
        val baseUrl = baseUrl
        val headers = headers
        val queryParams = queryParams
        val body = body
        val partBody = partBody
        val requestBody = requestBody
        val downloadSavedPath = downloadSavedPath
        val returnType = returnType
        // Base builder: method, path, content type, parser, cipher, timeouts, download listener and retries
        val builder = RequestOptions.Builder().requestMethod(requestMethod).path(path).contentType(contentType)
            .parserCls(parserCls ?: DefaultParser::class).cipherCls(cipherCls).callTimeout(0L)
            .connectionTimeout(connectionTimeout)
            .readTimeout(readTimeout)
            .writeTimeout(writeTimeout).downloadListener(downloadListener).retryCount(retryCount)
            .apply {
                // Each optional setting is passed only when set, so a null or empty map or path
                // leaves that builder setting untouched.
                if (!baseUrl.isNullOrEmpty()) {
                    baseUrl(baseUrl)
                }
                if (!headers.isNullOrEmpty()) {
                    headers(headers)
                }
                if (!queryParams.isNullOrEmpty()) {
                    queryParams(queryParams)
                }
                if (!body.isNullOrEmpty()) {
                    requestBody(body)
                }
                if (!partBody.isNullOrEmpty()) {
                    requestBody(partBody)
                }
                // body, partBody and requestBody each call requestBody in this order when present;
                // which one wins if several are set depends on the builder.
                if (requestBody != null) {
                    requestBody(requestBody)
                }
                if (!downloadSavedPath.isNullOrEmpty()) {
                    downloadSavedPath(downloadSavedPath)
                }
                returnType(returnType)
            }
        // When defaultCatchException is true, every Throwable is caught, so the caller gets null
        // instead of an exception.
        return if (defaultCatchException) {
            try {
                val instance = ShineKit.instance
                // build gets the same T that the caller asked for.
                val options = builder.build<T>()
                // A download path switches to syncDownload; no body is parsed, so Unit is
                // returned as T.
                if (options.downloadSavedPath.isNullOrEmpty()) {
                    // The anonymous TypeToken subclass records T with its generic arguments, such
                    // as List<User>, for syncRequest.
                    instance.syncRequest(options, object : TypeToken<T>() {}.type)
                } else {
                    instance.syncDownload(options)
                    Unit as T
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // A RequestException is passed on as is; anything else is wrapped with type
                // NATIVE, keeping its message and the original as cause. Only this request's
                // callback is invoked here, not ShineKit.options.onException.
                if (e is RequestException) {
                    exception?.invoke(e)
                } else {
                    exception?.invoke(RequestException(RequestException.Type.NATIVE, message = e.message, cause = e))
                }
                null
            }
        } else {
            // This is the same path as above, but failures are thrown to the caller unchanged.
            val instance = ShineKit.instance
            val options = builder.build<T>()
            if (options.downloadSavedPath.isNullOrEmpty()) {
                instance.syncRequest(options, object : TypeToken<T>() {}.type)
            } else {
                instance.syncDownload(options)
                Unit as T
            }
        }
    }
}
