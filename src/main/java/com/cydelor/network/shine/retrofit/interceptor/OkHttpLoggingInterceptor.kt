/*
 * Logging interceptor that sends the request first, then, if logging is on or the proxy check
 * passes, builds one text block describing the request and response and logs it. The response is
 * returned unchanged either way.
 */
package com.cydelor.network.shine.retrofit.interceptor

import com.cydelor.network.shine.ShineKit
import com.cydelor.network.shine.retrofit.manager.RetrofitManager
import com.cydelor.network.shine.utils.ShineLog
import okhttp3.Interceptor
import okhttp3.Response

class OkHttpLoggingInterceptor : OkHttpBaseInterceptor() {

    override fun intercept(chain: Interceptor.Chain): Response {
        val start = System.currentTimeMillis()
        val request = chain.request()
        val response = chain.proceed(request)

        // Short-circuiting means isUsingProxy runs only while logEnable is false; when it returns
        // true it also sets logEnable, so later requests skip the check.
        if (ShineKit.options.logEnable || isUsingProxy()) {
            val method = request.method
            val headersString =
                request.headers.takeIf { it.size != 0 }
                    ?.run {
                        buildString {
                            for ((key, value) in this@run) {
                                append(key).append(":").append(value).append("\t")
                            }
                        }
                    }

            // A millisecond timestamp tags the start and end banners; two requests logged in the
            // same millisecond share an ID.
            val requestId = System.currentTimeMillis()
            val logString = buildString {
                append("=".repeat(50)).append("RequestStart_ID:")
                    .append(requestId).append("=".repeat(50))
                append("\n").append("接口地址(url)：").append(request.url)
                append("\n").append("请求方式(method)：").append(method)
                append("\n").append("请求头(heads)：").append(headersString)
                append("\n").append("请求参数(params)：").append(getRequestParams(request, method))
                append("\n").append("请求体(body)：").append(getRequestBody(request, method))
                // End time is taken after params and body are formatted, so the cost includes that
                // formatting on top of the network round trip.
                val end = System.currentTimeMillis()
                append("\n").append("请求耗时(cost)：").append(end - start)
                    .append("ms")
                append("\n").append("请求响应(status code)：").append(response.code)
                // Download URLs skip body buffering so a large file is not read into memory; an
                // empty string is logged instead.
                val isDownload = RetrofitManager.INSTANCE.isDownloadType(request.url.toString())
                val resp =
                    if (isDownload) "" else getResponseInfo(response)
                append("\n").append("请求响应(response)：").append(resp)
                append("\n").append("=".repeat(50)).append("RequestEnd_ID:")
                    .append(requestId).append("=".repeat(50))
            }
            ShineLog.i(msg = logString)
        }
        return response
    }
}
