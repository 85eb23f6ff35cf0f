/*
 * Runs blocking HTTP calls through one shared instance, turning RequestOptions into Retrofit or
 * raw OkHttp calls. syncRequest resolves the URL and merges global and per-request headers. It
 * then registers a cipher for the URL and picks an IApiService method by request method and body
 * shape. Finally it returns the raw body or passes it to parse. syncDownload uses the same header
 * and retry pattern but streams the body to downloadSavedPath through writeFile2Disk. Both retry
 * by calling themselves and decrementing retryCount on the caller's options, then wrap the final
 * failure in RequestException: NETWORK for HTTP errors and NATIVE otherwise.
 */
package com.cydelor.network.shine.retrofit.manager

import com.cydelor.network.shine.ShineKit
import com.cydelor.network.shine.config.RequestMethod
import com.cydelor.network.shine.config.RequestOptions
import com.cydelor.network.shine.config.ReturnType
import com.cydelor.network.shine.exception.RequestException
import com.cydelor.network.shine.interf.IDownloadListener
import com.cydelor.network.shine.retrofit.api.IApiService
import com.cydelor.network.shine.utils.ShineLog
import java.io.File
import java.lang.reflect.Type
import java.net.URLConnection
import kotlin.LazyThreadSafetyMode
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import retrofit2.Response

class RetrofitRequestManager private constructor() : AbstractRequestManager() {
    companion object {
        /**
         * The constructor is private and INSTANCE creates the object lazily under a lock on first
         * access, so all callers share this one manager.
         */
        val INSTANCE: RetrofitRequestManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitRequestManager() }
    }

    /**
     * The Retrofit instance is built from ShineKit.options.baseUrl alone, so that global value
     * must be set even when options.baseUrl is given. Otherwise a NATIVE RequestException is
     * thrown before any retry logic runs.
     */
    override fun syncDownload(options: RequestOptions) {
        ShineLog.d(msg = "${RetrofitRequestManager::class.java.simpleName}#syncRequest()\noptions = ${options}\nparserCls = ${options.parserCls}\ncipherCls = ${options.cipherCls}")

        val path = options.path
        val baseUrl = ShineKit.options.baseUrl

        if (baseUrl.isNullOrEmpty()) {
            throw RequestException(
                type = RequestException.Type.NATIVE,
                message = "${RetrofitRequestManager::class.java.simpleName}#syncRequest failure, reason: 下载url为空"
            )
        }
        // The URL is built from options.baseUrl. Without one it is the path alone, which Retrofit
        // resolves against ShineKit.options.baseUrl, the one the empty check above looks at.
        val fullUrl = (options.baseUrl ?: "") + path
        var requestHeaders: Map<String, String>? = null
        try {
            val retrofit = RetrofitManager.INSTANCE.getRetrofit(baseUrl, options)
            val apiService = retrofit.create(IApiService::class.java)
            // Global headers from headerBuilder go in first and per-request headers second, so a
            // key present in both keeps the per-request value; all values are turned into strings.
            val headers = LinkedHashMap<String, Any>()
            ShineKit.options.headerBuilder?.invoke()?.forEach { (key, value) ->
                headers[key] = value
            }
            options.headers?.forEach { (key, value) ->
                headers[key] = value
            }
            requestHeaders = headers.mapValues { it.value.toString() }
            // This check sits inside the try, so its RequestException is caught by the generic
            // handler below and uses up retries before it is rethrown wrapped as NATIVE.
            if (!options.isDownloadType()) {
                throw RequestException(
                    type = RequestException.Type.NATIVE,
                    message = "${RetrofitRequestManager::class.java.simpleName}#syncDownload failure, reason: 不是下载类型"
                )
            }
            // Records fullUrl as a download with RetrofitManager before the call is executed.
            RetrofitManager.INSTANCE.saveDownloadType(fullUrl)

            // A non-2xx response goes through the HttpException path below, as in syncRequest.
            val response = apiService.syncDownload(fullUrl, headers = requestHeaders).execute()
            if (!response.isSuccessful) throw HttpException(response)
            // A successful response with no body throws here and reaches the generic catch, so it
            // is retried like any other failure.
            val body = response.body()!!

            // downloadSavedPath is non-empty here because isDownloadType passed. The anonymous
            // listener forwards each callback to options.downloadListener, so without a listener
            // the events are simply dropped.
            writeFile2Disk(body, options.downloadSavedPath!!, options.readTimeout, object :
                IDownloadListener {
                override fun onStart() {
                    options.downloadListener?.onStart()
                }

                override fun onProgress(progress: Int) {
                    options.downloadListener?.onProgress(progress)
                }

                override fun onFinish(localPath: String?) {
                    options.downloadListener?.onFinish(localPath)
                }
                override fun onDownloadFailure(code: Int, errorMsg: String?) {
                    options.downloadListener?.onDownloadFailure(code, errorMsg)
                }
            })
        } catch (e: HttpException) {
            // Retries by calling syncDownload again with the same options after decrementing
            // retryCount, which stays changed on the caller's object. For example, retryCount 2
            // allows up to three attempts before the exception is wrapped.
            if (options.retryCount > 0) {
                ShineLog.i(msg = "${RetrofitRequestManager::class.java.simpleName}#syncDownload() options.retryCount = ${options.retryCount}")
                options.retryCount--
                syncDownload(options)
            } else {
                e.printStackTrace()
                // The error body is read once. rspCode and message come from the Retrofit
                // response, and the message falls back to the exception's own when no response
                // message is available.
                val errorBodyStr = e.response()?.errorBody()?.string()
                val rspCode = e.response()?.code()
                val rspMessage = e.response()?.message() ?: e.message()

                throw RequestException(
                    type = RequestException.Type.NETWORK,
                    url = fullUrl,
                    headers = requestHeaders,
                    rspCode = rspCode,
                    message = rspMessage,
                    errBodyStr = errorBodyStr,
                    cause = e
                )
            }
        } catch (e: Exception) {
            // Any other failure spends a retry the same way, including the non-download check and
            // a null body. Only when retries run out is it wrapped as NATIVE, with the URL and
            // whatever headers were built so far (null if the failure came earlier).
            if (options.retryCount > 0) {
                ShineLog.i(msg = "${RetrofitRequestManager::class.java.simpleName}#syncDownload() options.retryCount = ${options.retryCount}")
                options.retryCount--
                syncDownload(options)
            } else {
                e.printStackTrace()
                throw RequestException(
                    type = RequestException.Type.NATIVE,
                    url = fullUrl,
                    headers = requestHeaders,
                    message = e.message ?: "",
                    cause = e
                )
            }
        }
    }

    /**
     * Returns T as the raw OkHttp Response, the raw body, or the parsed result, depending on
     * options.returnType. Path and base URL are checked before the try, so those errors are thrown
     * directly and never retried.
     */
    override fun <T> syncRequest(options: RequestOptions, type: Type): T {

        ShineLog.d(msg = "${RetrofitRequestManager::class.java.simpleName}#syncRequest()\noptions = ${options}\nparserCls = ${options.parserCls}\ncipherCls = ${options.cipherCls}")

        val path = options.path

        if (path.isNullOrEmpty()) {
            throw RequestException(
                type = RequestException.Type.NATIVE,
                message = "${RetrofitRequestManager::class.java.simpleName}#syncRequest failure, reason: path is null or empty"
            )
        }

        val baseUrl = options.baseUrl ?: ShineKit.options.baseUrl

        if (baseUrl.isNullOrEmpty()) {
            throw RequestException(
                type = RequestException.Type.NATIVE,
                message = "${RetrofitRequestManager::class.java.simpleName}#syncRequest failure, reason: baseUrl is null or empty"
            )
        }

        val fullUrl = baseUrl + path

        // Declared outside the try so the generic catch can report how far a request got; for
        // example, a parse failure after a 200 response still carries rspCode 200.
        var rspCode: Int? = null
        var errorBodyStr: String? = null
        var errMsg: String? = null
        var requestHeaders: Map<String, String>? = null
        try {
            val queryParams = options.queryParams
            val body = options.body
            val partBody = options.partBody
            val requestBodyComming = options.requestBody

            val retrofit = RetrofitManager.INSTANCE.getRetrofit(baseUrl, options)
            val headers = LinkedHashMap<String, String>()
            // RawResponseType skips IApiService. It builds an OkHttp request from fullUrl, the
            // query parameters, options.requestBody and only options.headers, with no
            // headerBuilder headers or cipher registration, and runs it on the Retrofit call
            // factory.
            if (options.returnType == ReturnType.RawResponseType) {
                val builder = okhttp3.Request.Builder()
                val urlBuilder = fullUrl.toHttpUrl().newBuilder()

                queryParams?.forEach { (key, value) ->
                    urlBuilder.addQueryParameter(key, value)
                }

                // OkHttp's method() rejects a null body for POST and PUT and a non-null body for
                // GET, so requestBody must match requestMethod.
                builder.url(urlBuilder.build())
                    .method(options.requestMethod.name, requestBodyComming)

                options.headers?.forEach { (key, value) ->
                    builder.addHeader(key, value.toString())
                    headers[key] = value.toString()
                }

                val request = builder.build()

                val response = retrofit.callFactory().newCall(request).execute()

                rspCode = response.code
                requestHeaders = headers.ifEmpty { null }

                // An unsuccessful response becomes an HttpException only while retries remain.
                // With retryCount 0 it is returned as is, and the caller must check the status
                // itself.
                if (!response.isSuccessful && options.retryCount > 0) {
                    throw HttpException(Response.error<Any>(response.code, response.body!!))
                }
                // Unchecked cast: for this return type T must be okhttp3.Response.
                return response as T
            }
            val apiService = retrofit.create(IApiService::class.java)

            // The merge order matches syncDownload, so per-request values override headerBuilder
            // values with the same key.
            val headers1 = LinkedHashMap<String, Any>()
            ShineKit.options.headerBuilder?.invoke()?.forEach { (key, value) ->
                headers1[key] = value
            }
            options.headers?.forEach { (key, value) ->
                headers1[key] = value
            }
            val stringHeaders = headers1.mapValues { it.value.toString() }
            requestHeaders = stringHeaders

            // The per-request cipherCls is registered for fullUrl if set, otherwise the global
            // one; if neither is set, nothing is registered for this URL.
            options.cipherCls?.let { cipherCls ->
                RetrofitManager.INSTANCE.saveCipher(fullUrl, cipherCls)
            } ?: run {
                ShineKit.options.cipherCls?.let { cipherCls ->
                    RetrofitManager.INSTANCE.saveCipher(fullUrl, cipherCls)
                }
            }

            val response = when (options.requestMethod) {
                RequestMethod.GET -> {
                    // Null and empty queryParams both lead to the overload without query
                    // parameters.
                    queryParams?.isEmpty()?.let { empty ->
                        if (empty) {
                            apiService.syncGet(
                                relativeUrl = path,
                                headers = stringHeaders
                            )
                        } else {
                            apiService.syncGet(
                                relativeUrl = path,
                                queryParams = queryParams,
                                headers = stringHeaders
                            )
                        }
                    } ?: run {
                        apiService.syncGet(
                            relativeUrl = path,
                            headers = stringHeaders
                        )
                    }
                }

                RequestMethod.POST -> {
                    // POST picks its body in this order: a non-empty partBody, then requestBody,
                    // then the body map, then no body at all.
                    if (!partBody.isNullOrEmpty()) {
                        apiService.syncPost(
                            relativeUrl = path,
                            body = partBody,
                            queryParams = queryParams ?: emptyMap(),
                            headers = stringHeaders
                        )
                    } else {
                        requestBodyComming?.let { body ->
                            apiService.syncPost(
                                relativeUrl = path,
                                body = body,
                                queryParams = queryParams ?: emptyMap(),
                                headers = stringHeaders
                            )
                        } ?: kotlin.run {
                            body?.let {
                                var containsFile = false
                                // Stops at the first key that names an existing regular file; only
                                // the map's keys are checked, never its values.
                                run checkContainsFile@{
                                    body.keys.forEach {
                                        if (File(it).isFile) {
                                            containsFile = true
                                            return@checkContainsFile
                                        }
                                    }
                                }

                                // Once any key is a file, every key is sent as a file path under
                                // the part name "files" and the values are ignored. For example,
                                // key "/data/x.jpg" becomes a part with filename x.jpg and type
                                // image/jpeg, while an unknown extension gives no media type.
                                if (containsFile) {
                                    val pathList = ArrayList<MultipartBody.Part>(body.keys.size)
                                    body.keys.forEach {
                                        val file = File(it)
                                        pathList.add(
                                            MultipartBody.Part.createFormData(
                                                "files",
                                                file.name,
                                                file.asRequestBody(URLConnection.guessContentTypeFromName(file.name)?.toMediaTypeOrNull())
                                            )
                                        )
                                    }
                                    apiService.syncPost(
                                        relativeUrl = path,
                                        body = pathList,
                                        queryParams = queryParams ?: emptyMap(),
                                        headers = stringHeaders
                                    )
                                } else {
                                    // Without files, the whole map is serialized to JSON and sent
                                    // with options.contentType.
                                    apiService.syncPost(
                                        relativeUrl = path,
                                        body = convertParamsToRequestBody(it, options.contentType),
                                        queryParams = queryParams ?: emptyMap(),
                                        headers = stringHeaders
                                    )
                                }

                            } ?: run {
                                apiService.syncPost(
                                    relativeUrl = path,
                                    queryParams = queryParams ?: emptyMap(),
                                    headers = stringHeaders
                                )
                            }
                        }
                    }
                }

                RequestMethod.PUT -> {
                    // For PUT, non-empty queryParams are not sent as query parameters; they are
                    // serialized into the JSON request body instead.
                    queryParams?.isEmpty()?.let { empty ->
                        if (empty) {
                            apiService.syncPut(
                                relativeUrl = path,
                                headers = stringHeaders
                            )
                        } else {
                            apiService.syncPut(
                                relativeUrl = path,
                                body = convertParamsToRequestBody(
                                    queryParams,
                                    options.contentType
                                ),
                                headers = stringHeaders
                            )
                        }
                    } ?: run {
                        apiService.syncPut(
                            relativeUrl = path,
                            headers = stringHeaders
                        )
                    }

                }

                RequestMethod.DELETE -> {
                    // DELETE handles queryParams like GET, sending them as query parameters only
                    // when non-empty.
                    queryParams?.isEmpty()?.let { empty ->
                        if (empty) {
                            apiService.syncDelete(
                                relativeUrl = path,
                                headers = stringHeaders
                            )
                        } else {
                            apiService.syncDelete(
                                relativeUrl = path,
                                queryParams = queryParams,
                                headers = stringHeaders
                            )
                        }
                    } ?: run {
                        apiService.syncDelete(
                            relativeUrl = path,
                            headers = stringHeaders
                        )
                    }
                }
            }.execute()

            rspCode = response.code()
            errMsg = response.message()
            // A non-2xx response throws for every return type except RawStringType, which instead
            // returns Retrofit's null body for the error. Only on that path can errorBodyStr be
            // filled.
            if (!response.isSuccessful && options.returnType != ReturnType.RawStringType) throw HttpException(response)
            errorBodyStr = response.errorBody()?.string()

            when (options.returnType) {
                ReturnType.RawStringType -> {
                    return response.body() as T
                }
                else -> {
                    // response.body()!! fails for a successful response without a body, such as
                    // 204, and that failure ends in the generic catch.
                    return parse(
                        fullUrl,
                        response.body()!!,
                        type,
                        parserCls = options.parserCls
                    )
                }
            }
        } catch (e: HttpException) {
            // The error body is closed before the recursive call so the discarded response
            // releases its resources, and the retried result is returned directly.
            if (options.retryCount > 0) {
                ShineLog.i(msg = "${RetrofitRequestManager::class.java.simpleName}#syncRequest() options.retryCount = ${options.retryCount}")
                options.retryCount--
                e.response()?.errorBody()?.close()
                return syncRequest(options, type)
            } else {
                e.printStackTrace()
                val httpErrorBody = e.response()?.errorBody()?.string()
                val httpCode = e.response()?.code()
                val httpMessage = e.response()?.message() ?: e.message()
                throw RequestException(
                    type = RequestException.Type.NETWORK,
                    url = fullUrl,
                    headers = requestHeaders,
                    rspCode = httpCode,
                    message = httpMessage,
                    errBodyStr = httpErrorBody,
                    cause = e
                )
            }
        } catch (e: Exception) {
            // Non-HTTP failures such as I/O errors, parse errors or a null body retry the same
            // way. They finally surface as NATIVE with whatever rspCode, message and error body
            // were captured.
            if (options.retryCount > 0) {
                ShineLog.i(msg = "${RetrofitRequestManager::class.java.simpleName}#syncRequest() options.retryCount = ${options.retryCount}")
                options.retryCount--
                return syncRequest(options, type)
            } else {
                e.printStackTrace()
                throw RequestException(
                    type = RequestException.Type.NATIVE,
                    url = fullUrl,
                    headers = requestHeaders,
                    rspCode = rspCode,
                    message = errMsg ?: e.message,
                    errBodyStr = errorBodyStr,
                    cause = e
                )

            }
        }
    }

    /**
     * Serializes the parameters to JSON and wraps them in a request body of the given content type
     */
    private fun convertParamsToRequestBody(
        params: Map<String, Any>,
        contentType: String
    ): RequestBody {
        // The map becomes a JSON object, e.g. mapOf("a" to 1) gives {"a":1}. An unparsable
        // contentType yields a null media type, so the body carries no Content-Type.
        val json = gson.toJson(params)
        return json.toRequestBody(contentType.toMediaTypeOrNull())
    }

}
