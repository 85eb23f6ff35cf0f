/*
 * Holds a language, a host and optional OkHttp interceptors, which are null by default.
 */
package com.android.library.common.billinglib

import okhttp3.Interceptor

data class DioInfo(
    val language: String,
    val host: String,
    val interceptors: List<Interceptor>? = null
)
