/*
 * Turns short suspend calls (get, post, two upload overloads, download) into one
 * SimpleShineRequest each and runs it through request. request copies the request's fields into a
 * RequestOptions.Builder, builds the options, then calls ShineKit.instance.syncDownload when a
 * save path is set, or syncRequest with the runtime type of the reified T. When
 * defaultCatchException is true, any Throwable is printed, turned into a RequestException if
 * needed, handed to the request's exception handler, and null is returned. When it is false,
 * errors reach the caller. The calls are synchronous, which is why each entry point is marked for
 * a worker thread.
 */
package com.cydelor.network.shine

import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.cydelor.network.shine.config.RequestMethod
import com.cydelor.network.shine.config.RequestOptions
import com.cydelor.network.shine.config.ReturnType
import com.cydelor.network.shine.exception.RequestException
import com.cydelor.network.shine.interf.IDownloadListener
import com.cydelor.network.shine.parser.DefaultParser
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 *
 * example one:
 *
 *      CoroutineScope(Dispatchers.IO).launch(corroutineExceptionHandler){
 *          val result = SimpleShineKit.get<TestResultBean>("google.com", exception = {
 *          //Exception callback
 *      })
 *
 * Dispatchers.IO is required.
 *
 * @param baseUrl base url
 * @param defaultCatchException When true, errors are caught, passed to exception and null is returned; when false, they are thrown.
 * @param exception Exception callback
 * @param headers headers
 * @param queryParams query params
 * @param path the interface address does not include the base url
 *
 */
object SimpleShineKit {

    /**
     * Inline with a reified T because request needs T's full type. That includes generic arguments
     * such as List<Foo>, which it keeps through a TypeToken. GET takes no body, so only headers
     * and query params are forwarded.
     */
    @WorkerThread
    suspend inline fun <reified T> get(
        path: String,
        headers: Map<String, Any>? = null,
        queryParams: Map<String, String>? = null,
        defaultCatchException: Boolean = true,
        noinline exception: ((RequestException) -> Unit)? = null,
        baseUrl: String? = null,
        returnType: ReturnType = ReturnType.ParseType,
    ): T? {
        val get = SimpleShineRequest(
            requestMethod = RequestMethod.GET,
            path = path,
            baseUrl = baseUrl,
            headers = headers,
            queryParams = queryParams,
            defaultCatchException = defaultCatchException,
            exception = exception,
            returnType = returnType
        )

        return request(get)
    }

    /**
     * Both a map body and a raw RequestBody may be passed. request forwards the map first and the
     * RequestBody last, so both reach the builder in that order.
     */
    @WorkerThread
    suspend inline fun <reified T> post(
        path: String,
        headers: Map<String, Any>? = null,
        body: Map<String, Any>? = null,
        requestBody: RequestBody? = null,
        queryParams: Map<String, String>? = null,
        defaultCatchException: Boolean = true,
        noinline exception: ((RequestException) -> Unit)? = null,
        baseUrl: String? = null,
        returnType: ReturnType = ReturnType.ParseType

    ): T? {
        val post = SimpleShineRequest(
            requestMethod = RequestMethod.POST,
            path = path,
            baseUrl = baseUrl,
            headers = headers,
            queryParams = queryParams,
            body = body,
            requestBody = requestBody,
            defaultCatchException = defaultCatchException,
            exception = exception,
            returnType = returnType
        )
        return request(post)
    }

    /**
     * Multipart POST. This is the only facade call that forwards retryCount, so the other calls
     * keep the request's own default.
     */
    @WorkerThread
    suspend inline fun <reified T> upload(
        path: String,
        partBody: List<MultipartBody.Part>,
        headers: Map<String, Any>? = null,
        queryParams: Map<String, String>? = null,
        retryCount: Int = 0,
        defaultCatchException: Boolean = true,
        noinline exception: ((RequestException) -> Unit)? = null,
        baseUrl: String? = null,
        returnType: ReturnType = ReturnType.ParseType
    ): T? {
        val upload = SimpleShineRequest(
            requestMethod = RequestMethod.POST,
            path = path,
            baseUrl = baseUrl,
            headers = headers,
            queryParams = queryParams,
            partBody = partBody,
            defaultCatchException = defaultCatchException,
            exception = exception,
            retryCount = retryCount,
            returnType = returnType
        )
        return request(upload)
    }

    /**
     * Sends the strings as keys of a form-style body with empty values, through the same map path
     * that post uses.
     */
    @WorkerThread
    suspend inline fun <reified T> upload(
        path: String,
        body: List<String>,
        headers: Map<String, Any>? = null,
        queryParams: Map<String, String>? = null,
        defaultCatchException: Boolean = true,
        noinline exception: ((RequestException) -> Unit)? = null,
        baseUrl: String? = null,
        returnType: ReturnType = ReturnType.ParseType
    ): T? {
        val upload = SimpleShineRequest(
            requestMethod = RequestMethod.POST,
            path = path,
            baseUrl = baseUrl,
            headers = headers,
            queryParams = queryParams,
            body = LinkedHashMap<String, String>().apply {
                // LinkedHashMap keeps list order, and repeated strings collapse to one key. For
                // example, ["a","b","a"] becomes {a="", b=""}. An empty list gives an empty map,
                // which request then skips.
                body.forEach {
                    put(it, "")
                }
            },
            defaultCatchException = defaultCatchException,
            exception = exception,
            returnType = returnType
        )
        return request(upload)
    }

    /**
     * Not inline, because no parsed type is needed. The whole url goes in as baseUrl with an empty
     * path, and the save path is what makes request take the download branch.
     */
    @WorkerThread
    suspend fun download(
        url: String,
        savePath: String,
        listener: IDownloadListener? = null,
        defaultCatchException: Boolean = true,
        exception: ((RequestException) -> Unit)? = null

    ) {
        val download = SimpleShineRequest(
            requestMethod = RequestMethod.GET,
            baseUrl = url,
            path = "",
            downloadSavedPath = savePath,
            downloadListener = object : IDownloadListener {
                override fun onDownloadFailure(code: Int, error: String?) {
                    listener?.onDownloadFailure(code, error)
                }

                override fun onFinish(localPath: String?) {
                    listener?.onFinish(localPath)
                }

                override fun onProgress(progress: Int) {
                    listener?.onProgress(progress)
                }

                override fun onStart() {
                    listener?.onStart()
                }
            },
            defaultCatchException = defaultCatchException,
            exception = exception
        )
        // The result is discarded. When errors are caught, a failure shows up only through the
        // exception callback and the listener.
        request<Any>(download)
    }


    @WorkerThread
    suspend inline fun <reified T> request(simpleShineRequest: SimpleShineRequest): T? {
        // run returns the configured builder, so request holds a builder here, not the built
        // options.
        val request = simpleShineRequest.run {
            // Locals, so that the names inside apply below bind to the request, not to the builder.
            val baseUrl = baseUrl; val headers = headers; val queryParams = queryParams; val body = body
            val partBody = partBody; val requestBody = requestBody; val downloadSavedPath = downloadSavedPath
            val writeTimeout = writeTimeout; val downloadListener = downloadListener; val retryCount = retryCount
            val returnType = returnType
            // A missing parserCls falls back to DefaultParser, so every request gets a parser
            // class.
            RequestOptions.Builder()
                .requestMethod(requestMethod)
                .path(path)
                .contentType(contentType)
                .parserCls(parserCls ?: DefaultParser::class).cipherCls(cipherCls)
                .connectionTimeout(connectionTimeout)
                .readTimeout(readTimeout)
                .apply {
                    writeTimeout(writeTimeout)
                    downloadListener(downloadListener)
                    retryCount(retryCount)
                    // Null or empty values are not passed on, so the builder keeps its own
                    // defaults for them. For example, baseUrl "" leaves the builder's base URL
                    // unchanged.
                    if (!baseUrl.isNullOrEmpty()) baseUrl(baseUrl)
                    if (!headers.isNullOrEmpty()) headers(headers)
                    if (!queryParams.isNullOrEmpty()) queryParams(queryParams)
                    if (!body.isNullOrEmpty()) requestBody(body)
                    // Map, multipart parts and raw RequestBody are each forwarded only when
                    // present. When several are set, they are applied in this order.
                    if (!partBody.isNullOrEmpty()) requestBody(partBody)
                    if (requestBody != null) requestBody(requestBody)
                    if (!downloadSavedPath.isNullOrEmpty()) downloadSavedPath(downloadSavedPath)
                    returnType(returnType)
                }
        }

        // Chooses between the catching branch, which returns null on failure, and the throwing
        // branch below. Both run the same build, download and parse steps.
        if (simpleShineRequest.defaultCatchException) {
            try {
                val instance = ShineKit.instance
                // build<T> runs inside the try, so a failure while building the options is also
                // caught.
                val options = request.build<T>()
                // a saved path turns the request into a download
                if (!options.downloadSavedPath.isNullOrEmpty()) {
                    instance.syncDownload(options)
                    // A download has no parsed body. Unit, a non-null placeholder, marks success,
                    // so null still means failure when errors are caught.
                    return Unit as T?
                }
                // The anonymous TypeToken subclass records T as written at the inlined call site,
                // and syncRequest uses that type to parse the response.
                val syncRequest = instance.syncRequest<T>(options, object : TypeToken<T>() {}.type)
                return syncRequest
            } catch (e: Throwable) {
                e.printStackTrace()
                // A RequestException is passed on as is. Any other Throwable is wrapped with type
                // NATIVE, keeping its message and cause, so the handler always gets a
                // RequestException.
                if (e is RequestException) {
                    simpleShineRequest.requestExceptionHandler(e)
                } else {
                    simpleShineRequest.requestExceptionHandler(
                        RequestException(
                            RequestException.Type.NATIVE, message = e.message, cause = e
                        )
                    )
                }
            }
        } else {
            // No try here, so exceptions from build, syncDownload or syncRequest propagate to the
            // caller's coroutine.
            val instance = ShineKit.instance
            val options = request.build<T>()
            if (!options.downloadSavedPath.isNullOrEmpty()) {
                instance.syncDownload(options)
                return Unit as T?
            }
            val syncRequest = instance.syncRequest<T>(options, object : TypeToken<T>() {}.type)
            return syncRequest
        }
        // Only reached after the catching branch has handled an exception.
        return null
    }
}
