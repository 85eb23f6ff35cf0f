/*
 * Builds RequestOptions from Kotlin call arguments and passes them to a shared IRequest manager,
 * either as a typed synchronous request or as a file download. Each of request, upload and
 * download fills a RequestOptions.Builder and adds optional values only when they are non-null and
 * non-empty. It then builds the options and branches on their download path. A set path goes to
 * syncDownload; otherwise syncRequest parses the reply into the caller's type through a Gson
 * TypeToken. With defaultCatchException true, failures are printed and sent to the exception
 * callback instead of being thrown; with false they reach the caller.
 */
package com.cydelor.network.shine

import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.cydelor.network.shine.cipher.ICipher
import com.cydelor.network.shine.config.RequestMethod
import com.cydelor.network.shine.config.RequestOptions
import com.cydelor.network.shine.config.ReturnType
import com.cydelor.network.shine.config.ShineOptions
import com.cydelor.network.shine.exception.RequestException
import com.cydelor.network.shine.interf.IDownloadListener
import com.cydelor.network.shine.interf.IRequest
import com.cydelor.network.shine.parser.DefaultParser
import com.cydelor.network.shine.parser.IParser
import com.cydelor.network.shine.retrofit.manager.RequestManagerFactory
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.RequestBody
import kotlin.reflect.KClass

/**
 * A singleton, so instance, options and the init flag are shared by the whole process.
 */
object ShineKit : BaseRepository() {
    /**
     * Every method below sends through this manager, so assigning a different IRequest redirects
     * all later calls.
     */
    var instance: IRequest = RequestManagerFactory.requestManager
    /**
     * Only init sets this to true, and nothing in this object resets it.
     */
    private var hasInit: Boolean = false
    val isInit get() = hasInit
    /**
     * Holds the builder's defaults until init replaces it.
     */
    var options = ShineOptions.Builder().build()

    /**
     * Stores the options and marks the kit initialised; calling it again replaces the stored
     * options.
     */
    fun init(options: ShineOptions) {
        this.options = options
        hasInit = true
    }

    /**
     * Sends one request and returns the reply parsed as T, or null when a caught failure occurs.
     * Because T is reified, the TypeToken below keeps the full generic type, e.g. List<User>, for
     * the parser. Timeouts default to 60000 (60 * 1000), retryCount defaults to 3, and parserCls
     * falls back to DefaultParser when null.
     */
    @WorkerThread
    suspend inline fun <reified T> request(
        requestMethod: RequestMethod,
        path: String,
        baseUrl: String? = null,
        headers: Map<String, Any>? = null,
        queryParams: Map<String, String>? = null,
        body: Map<String, Any>? = null,
        partBody: List<MultipartBody.Part>? = null,
        requestBody: RequestBody? = null,
        contentType: String = "application/json; charset=utf-8",
        parserCls: KClass<out IParser>? = null,
        cipherCls: KClass<out ICipher>? = null,
        callTimeout: Long = 0L,
        connectionTimeout: Long = 60 * 1000L,
        readTimeout: Long = 60 * 1000L,
        writeTimeout: Long = 60 * 1000L,
        downloadSavedPath: String? = null,
        downloadListener: IDownloadListener? = null,
        defaultCatchException: Boolean = true,
        noinline exception: ((RequestException) -> Unit)? = null,
        retryCount: Int = 3,
        returnType: ReturnType = ReturnType.ParseType,
        interceptors: List<Interceptor>? = null,
    ): T? {
        // Stays null if the guarded block fails, and the caller then receives that null.
        var result: T? = null
        // Required settings go into the builder unconditionally; optional ones are added below
        // only when present.
        val requestOptionsBuilder = RequestOptions.Builder().requestMethod(requestMethod).path(path).contentType(contentType)
            .parserCls(parserCls ?: DefaultParser::class).cipherCls(cipherCls).callTimeout(callTimeout)
            .connectionTimeout(connectionTimeout)
            .readTimeout(readTimeout)
            .writeTimeout(writeTimeout).downloadListener(downloadListener).retryCount(retryCount)

        // Interceptors are added one at a time in list order.
        interceptors?.forEach {
            requestOptionsBuilder.addInterceptor(it)
        }
        // An empty string counts as absent, so the builder keeps its own base URL.
        if (!baseUrl.isNullOrEmpty()) {
            requestOptionsBuilder.baseUrl(baseUrl)
        }
        if (!headers.isNullOrEmpty()) {
            requestOptionsBuilder.headers(headers)
        }
        if (!queryParams.isNullOrEmpty()) {
            requestOptionsBuilder.queryParams(queryParams)
        }
        // The map, the part list and the RequestBody are each passed on when present, in that
        // order; the builder decides how several set at once combine.
        if (!body.isNullOrEmpty()) {
            requestOptionsBuilder.requestBody(body)
        }
        if (!partBody.isNullOrEmpty()) {
            requestOptionsBuilder.requestBody(partBody)
        }
        if (requestBody != null) {
            requestOptionsBuilder.requestBody(requestBody)
        }
        if (!downloadSavedPath.isNullOrEmpty()) {
            requestOptionsBuilder.downloadSavedPath(downloadSavedPath)
        }
        requestOptionsBuilder.returnType(returnType)

        // When true, every Throwable is caught here; when false, exceptions from build or from the
        // manager propagate to the caller and the exception callback is never used.
        if (defaultCatchException) {
            runCatching {
                val requestOptions = requestOptionsBuilder.build<T>()
                // The branch reads the built options rather than the argument, so the builder's
                // result decides whether this is a download.
                val downloadSavedPath = requestOptions.downloadSavedPath
                result = if (!downloadSavedPath.isNullOrEmpty()) {
                    instance.syncDownload(requestOptions)
                    // a download has no parsed body, Unit stands for the result
                    Unit as T
                } else {
                    // The anonymous TypeToken subclass captures T's generic type at this inlined
                    // call site.
                    instance.syncRequest(requestOptions, object : TypeToken<T>() {}.type)
                }
            }.onFailure {
                // A RequestException goes to the callback as it is; any other Throwable is wrapped
                // as type NATIVE with its message and cause. Without a callback, only the stack
                // trace is printed.
                it.printStackTrace()
                (it as? RequestException)?.run {
                    exception?.invoke(this)
                } ?: exception?.invoke(RequestException(RequestException.Type.NATIVE, message = it.message, cause = it))
            }
        } else {
            // Same flow as above, but nothing is caught.
            val requestOptions = requestOptionsBuilder.build<T>()
            val downloadSavedPath = requestOptions.downloadSavedPath
            result = if (!downloadSavedPath.isNullOrEmpty()) {
                instance.syncDownload(requestOptions)
                Unit as T
            } else {
                instance.syncRequest(requestOptions, object : TypeToken<T>() {}.type)
            }
        }
        return result
    }


    /**
     * Posts files or a map body and returns the reply parsed as T, or null on a caught failure. It
     * always uses POST, a callTimeout of 0 and no download listener, and it sets no save path
     * itself.
     */
    suspend inline fun <reified T> upload(
        filePath: List<String>,
        path: String,
        baseUrl: String? = null,
        headers: Map<String, Any>? = null,
        queryParams: Map<String, String>? = null,
        body: Map<String, Any>? = null,
        contentType: String = "application/json; charset=utf-8",
        parserCls: KClass<out IParser>? = null,
        cipherCls: KClass<out ICipher>? = null,
        connectionTimeout: Long = 60 * 1000L,
        readTimeout: Long = 60 * 1000L,
        writeTimeout: Long = 60 * 1000L,
        defaultCatchException: Boolean = true,
        noinline exception: ((RequestException) -> Unit)? = null,
        retryCount: Int = 3,
        returnType: ReturnType = ReturnType.ParseType,
    ): T? {
        var result: T? = null
        val requestOptionsBuilder = RequestOptions.Builder().requestMethod(RequestMethod.POST).path(path).contentType(contentType)
            .parserCls(parserCls ?: DefaultParser::class).cipherCls(cipherCls).callTimeout(0L)
            .connectionTimeout(connectionTimeout)
            .readTimeout(readTimeout)
            .writeTimeout(writeTimeout).downloadListener(null).retryCount(retryCount)

        if (!baseUrl.isNullOrEmpty()) {
            requestOptionsBuilder.baseUrl(baseUrl)
        }
        if (!headers.isNullOrEmpty()) {
            requestOptionsBuilder.headers(headers)
        }
        if (!queryParams.isNullOrEmpty()) {
            requestOptionsBuilder.queryParams(queryParams)
        }
        // The files go as keys with empty values, which the request manager sends as "files"
        // parts; without files the body map is sent as JSON.
        val sentBody = if (filePath.isNotEmpty()) filePath.associateWith { "" } else body
        // When files are given, the body argument is dropped; e.g. filePath ["a.jpg", "b.jpg"]
        // becomes {a.jpg="", b.jpg=""}.
        if (!sentBody.isNullOrEmpty()) {
            requestOptionsBuilder.requestBody(sentBody)
        }
        requestOptionsBuilder.returnType(returnType)

        // Failures are handled as in request: caught and reported when true, thrown to the caller
        // when false.
        if (defaultCatchException) {
            runCatching {
                val requestOptions = requestOptionsBuilder.build<T>()
                val downloadSavedPath = requestOptions.downloadSavedPath
                result = if (!downloadSavedPath.isNullOrEmpty()) {
                    instance.syncDownload(requestOptions)
                    Unit as T
                } else {
                    instance.syncRequest(requestOptions, object : TypeToken<T>() {}.type)
                }
            }.onFailure {
                it.printStackTrace()
                (it as? RequestException)?.run {
                    exception?.invoke(this)
                } ?: exception?.invoke(RequestException(RequestException.Type.NATIVE, message = it.message, cause = it))
            }
        } else {
            val requestOptions = requestOptionsBuilder.build<T>()
            val downloadSavedPath = requestOptions.downloadSavedPath
            result = if (!downloadSavedPath.isNullOrEmpty()) {
                instance.syncDownload(requestOptions)
                Unit as T
            } else {
                instance.syncRequest(requestOptions, object : TypeToken<T>() {}.type)
            }
        }
        return result
    }

    /**
     * Fetches a file into savePath. The url is passed as the request path and no base URL is set.
     * Nothing is returned, so callers learn of failures only through the exception callback or a
     * thrown exception.
     */
    suspend fun download(
        url: String,
        savePath: String,
        listener: IDownloadListener? = null,
        connectionTimeout: Long = 60 * 1000L,
        readTimeout: Long = 60 * 1000L,
        writeTimeout: Long = 60 * 1000L,
        exception: ((RequestException) -> Unit)? = null,
        defaultCatchException: Boolean = true,
        retryCount: Int = 3,
    ) {
        val requestOptionsBuilder = RequestOptions.Builder().requestMethod(RequestMethod.GET).path(url)
            .contentType("application/json; charset=utf-8")
            .parserCls(DefaultParser::class)
            .cipherCls(null)
            .callTimeout(0L)
            .connectionTimeout(connectionTimeout)
            .readTimeout(readTimeout)
            .writeTimeout(writeTimeout).downloadListener(listener).retryCount(retryCount)

        // savePath is non-null, so this check only catches an empty string; with "" no save path
        // is set, and the call falls through to a plain syncRequest parsed as Any whose result is
        // discarded.
        if (!savePath.isNullOrEmpty()) {
            requestOptionsBuilder.downloadSavedPath(savePath)
        }
        requestOptionsBuilder.returnType(ReturnType.ParseType)
        if (defaultCatchException) {
            runCatching {
                // Any is used because no typed result is returned.
                val requestOptions = requestOptionsBuilder.build<Any>()
                val downloadSavedPath = requestOptions.downloadSavedPath
                if (!downloadSavedPath.isNullOrEmpty()) {
                    instance.syncDownload(requestOptions)
                } else {
                    instance.syncRequest(requestOptions, object : TypeToken<Any>() {}.type)
                }
            }.onFailure {
                // Failures are reported as in request.
                it.printStackTrace()
                (it as? RequestException)?.run {
                    exception?.invoke(this)
                } ?: exception?.invoke(RequestException(RequestException.Type.NATIVE, message = it.message, cause = it))
            }
        } else {
            val requestOptions = requestOptionsBuilder.build<Any>()
            val downloadSavedPath = requestOptions.downloadSavedPath
            if (!downloadSavedPath.isNullOrEmpty()) {
                instance.syncDownload(requestOptions)
            } else {
                instance.syncRequest(requestOptions, object : TypeToken<Any>() {}.type)
            }
        }
    }
}
