/*
 * Holds every setting for one HTTP call, filled in through the nested fluent Builder and fixed by
 * its generic build method. Builder setters only record values and return the same builder for
 * chaining. build<T>() stores a Type taken from a Gson TypeToken and rejects invalid combinations,
 * and then the private constructor reads each builder field once. Afterwards only returnType and
 * retryCount stay writable. The maps and the interceptor list are the same objects the builder
 * holds, not copies.
 */
package com.cydelor.network.shine.config

import com.google.gson.reflect.TypeToken
import com.cydelor.network.shine.cipher.ICipher
import com.cydelor.network.shine.interf.IDownloadListener
import com.cydelor.network.shine.parser.DefaultParser
import com.cydelor.network.shine.parser.IParser
import java.lang.reflect.Type
import kotlin.reflect.KClass
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RequestOptions private constructor(builder: Builder) {

    /**
     * Stays writable after construction so the result mode can switch between parsed and raw
     * string. It defaults to ReturnType.ParseType.
     */
    var returnType = builder.returnType
    val requestMethod = builder.requestMethod
    val baseUrl = builder.baseUrl
    val path = builder.path
    val headers = builder.headers
    val queryParams = builder.queryParams
    /**
     * The map, multipart and raw RequestBody forms are stored side by side. No setter clears the
     * others, so several can be non-null at once.
     */
    val body = builder.body
    val partBody = builder.partBody
    val requestBody = builder.requestBody
    val contentType = builder.contentType

    /**
     * These hold classes rather than instances. parserCls defaults to DefaultParser, and cipherCls
     * is null unless cipherCls() set one.
     */
    val parserCls = builder.parserCls
    val cipherCls = builder.cipherCls

    /**
     * The values are in milliseconds, going by the builder defaults of 60 * 1000 for the stated 60
     * seconds. callTimeout alone defaults to 0.
     */
    val callTimeout = builder.callTimeout
    val connectionTimeout = builder.connectionTimeout
    val readTimeout = builder.readTimeout
    val writeTimeout = builder.writeTimeout

    val downloadSavedPath = builder.downloadSavedPath
    val downloadListener = builder.downloadListener

    /**
     * Null when addInterceptor was never called. Otherwise it is the builder's own list, in the
     * order the interceptors were added.
     */
    val interceptors = builder.interceptors

    /**
     * The !! holds because the constructor is private and only build() calls it, after assigning
     * and null-checking the builder's type.
     */
    val type = builder.type!!
    var retryCount = builder.retryCount

    /**
     * Leaves out timeouts, the parser and cipher classes, the download settings, interceptors and
     * retry count.
     */
    override fun toString(): String {
        return "RequestOptions(requestMethod=$requestMethod, baseUrl='$baseUrl', " +
                "path=$path, headers=$headers, queryParams=$queryParams, " +
                "body=$body, contentType='$contentType')"
    }

    class Builder {
        internal var requestMethod = RequestMethod.GET
        internal var baseUrl: String? = null
        internal var path: String? = null
        internal var headers: Map<String, Any>? = null
        internal var queryParams: Map<String, String>? = null
        internal var body: Map<String, Any>? = null
        internal var partBody: List<MultipartBody.Part>? = null
        internal var requestBody: RequestBody? = null
        internal var contentType = "application/json; charset=utf-8"
        internal var parserCls: KClass<out IParser> = DefaultParser::class
        internal var cipherCls: KClass<out ICipher>? = null

        internal var callTimeout: Long = 0
        //默认 60 秒
        internal var connectionTimeout: Long = 60 * 1000
        internal var readTimeout: Long = 60 * 1000
        internal var writeTimeout: Long = 60 * 1000

        internal var downloadSavedPath: String? = null
        internal var downloadListener: IDownloadListener? = null

        internal var interceptors: MutableList<Interceptor>? = null
        internal var type: Type? = null
        internal var retryCount: Int = 3
        internal var returnType = ReturnType.ParseType

        fun requestMethod(requestMethod: RequestMethod): Builder {
            this.requestMethod = requestMethod
            return this
        }

        fun baseUrl(baseUrl: String): Builder {
            this.baseUrl = baseUrl
            return this
        }

        fun path(path: String): Builder {
            this.path = path
            return this
        }

        fun headers(headers: Map<String, Any>): Builder {
            this.headers = headers
            return this
        }

        fun queryParams(params: Map<String, String>): Builder {
            queryParams = params
            return this
        }

        fun requestBody(body: Map<String, Any>): Builder {
            this.body = body
            return this
        }
        fun requestBody(partBody: List<MultipartBody.Part>): Builder {
            this.partBody = partBody
            return this
        }

        fun requestBody(requestBody: RequestBody): Builder {
            this.requestBody = requestBody
            return this
        }

        fun contentType(contentType: String): Builder {
            this.contentType = contentType
            return this
        }

        fun parserCls(parserCls: KClass<out IParser>): Builder {
            this.parserCls = parserCls
            return this
        }

        fun cipherCls(cipherCls: KClass<out ICipher>?): Builder {
            this.cipherCls = cipherCls
            return this
        }

        fun callTimeout(callTimeout: Long): Builder {
            this.callTimeout = callTimeout
            return this
        }

        fun connectionTimeout(connectionTimeout: Long): Builder {
            this.connectionTimeout = connectionTimeout
            return this
        }

        fun readTimeout(readTimeout: Long): Builder {
            this.readTimeout = readTimeout
            return this
        }

        fun writeTimeout(writeTimeout: Long): Builder {
            this.writeTimeout = writeTimeout
            return this
        }

        fun downloadSavedPath(downloadSavedPath: String): Builder {
            this.downloadSavedPath = downloadSavedPath
            return this
        }

        fun downloadListener(downloadListener: IDownloadListener?): Builder {
            this.downloadListener = downloadListener
            return this
        }

        fun addInterceptor(interceptor: Interceptor): Builder {
            // The list is created on first use, so interceptors stays null until an interceptor is
            // added. Later calls append to the same list.
            if (interceptors == null) {
                interceptors = ArrayList()
            }
            interceptors?.add(interceptor)
            return this
        }

        fun retryCount(retryCount: Int): Builder {
            this.retryCount = retryCount
            return this
        }

        @Suppress("DEPRECATION")
        @Deprecated(message = "不建议使用此方法，建议使用returnType")
        fun returnRawStringResponse(rawStringResponse: Boolean): Builder {
            // This and returnType() overwrite each other, so the last call wins: true gives
            // RawStringType, and false gives ParseType.
            returnType =
                if (rawStringResponse) ReturnType.RawStringType else ReturnType.ParseType
            return this
        }

        fun returnType(returnType: ReturnType): Builder {
            this.returnType = returnType
            return this
        }

        fun <T> build(): RequestOptions {
            // Assigned before the checks below, so even a build that throws leaves this type on
            // the builder.
            type = object : TypeToken<T>() {}.type
            // Downloads must use GET. A downloadSavedPath combined with, say, POST throws
            // IllegalArgumentException before any options object is made.
            if (downloadSavedPath != null && requestMethod != RequestMethod.GET) {
                throw IllegalArgumentException("下载文件仅支持GET请求方式")
            }
            if (type == null) {
                throw IllegalArgumentException("type is null")
            }
            // The new object reads the builder's fields once, so later setter calls on the builder
            // don't reach it. Interceptors added to a list that already existed at build time do
            // reach it, because the list is shared.
            return RequestOptions(this)
        }
    }
}
