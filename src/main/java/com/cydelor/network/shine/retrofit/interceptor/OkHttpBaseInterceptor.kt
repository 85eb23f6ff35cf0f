/*
 * Base OkHttp interceptor whose open helpers turn a request's method, query parameters and body,
 * and a response's body, into text for logging. Subclasses implement intercept and call these
 * helpers, and can override any of them to change what gets rendered.
 */
package com.cydelor.network.shine.retrofit.interceptor

import com.cydelor.network.shine.config.RequestMethod
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.EOFException
import java.io.IOException
import java.util.Locale
import kotlin.text.Charsets

abstract class OkHttpBaseInterceptor : Interceptor {

    open fun getRequestMethod(method: String): RequestMethod? {
        // Uppercasing with Locale.ROOT makes "get" map to GET on any device locale; methods such
        // as PATCH or HEAD fall through to null.
        return when (method.uppercase(Locale.ROOT)) {
            "GET" -> {
                RequestMethod.GET
            }

            "POST" -> {
                RequestMethod.POST
            }

            "PUT" -> {
                RequestMethod.PUT
            }

            "DELETE" -> {
                RequestMethod.DELETE
            }

            else ->  null
        }
    }

    open fun getRequestParams(request: Request, method: String): String? {
        val httpUrl = request.url
        val queryParameterNames = httpUrl.queryParameterNames
        // Returning early here also guarantees the builder below is non-empty, so the
        // trailing-character removal cannot fail.
        if (queryParameterNames.isEmpty()) return null

        val paramsBuilder = StringBuilder()
        // The names form a set and queryParameter returns the first value, so a repeated name
        // appears once with its first value only, e.g. ?a=1&a=2&b=3 gives "a=1\nb=3".
        for (name in queryParameterNames) {
            paramsBuilder.append(name)
                .append("=")
                .append(httpUrl.queryParameter(name))
                .append("\n")
        }
        paramsBuilder.deleteCharAt(paramsBuilder.length - 1)
        return paramsBuilder.toString()
    }

    open fun getRequestBody(request: Request, method: String): String? {
        // Multipart bodies are not read; with no body the content type prints as "null", so the
        // check does not match and the null return below applies.
        if (request.body?.contentType().toString().contains("multipart/form-data")) {
            return "Content-Type: ${request.body?.contentType()} | to long then not to show"
        }

        val requestBody = request.body ?: return null
        try {
            val buffer = okio.Buffer()
            // The body is serialized into an in-memory buffer and decoded as UTF-8 whatever
            // charset it declares; an empty body prints as "null" after the separator.
            requestBody.writeTo(buffer)
            val content = buffer.readString(charset = Charsets.UTF_8)
            return "Content-Type: ${request.body?.contentType()} | ${content.ifEmpty { null }}"
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    @Throws(EOFException::class)
    open fun getResponseInfo(response: Response): String? {
        val responseBody = response.body ?: return null
        val contentLength = responseBody.contentLength()
        val source = responseBody.source()
        try {
            // Pulls the whole body into the source's own buffer; reading a clone at the end leaves
            // those bytes in place for whoever consumes the response next. An unknown length (-1)
            // is still read; only a declared length of 0 yields null.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val buffer = source.buffer

        val charset = Charsets.UTF_8

        var result: String? = null
        if (contentLength != 0L) {
            result = buffer.clone().readString(charset = charset)
        }
        return result
    }
}
