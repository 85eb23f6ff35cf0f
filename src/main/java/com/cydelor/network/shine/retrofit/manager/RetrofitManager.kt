/*
 * Hands out one RetrofitManager per process. For each request it builds a fresh Retrofit, whose
 * client is derived from a shared base client and carries that request's timeouts, proxy and
 * interceptors. Download and cipher URLs are recorded in concurrent collections keyed by the exact
 * URL string, so any request thread can record or look them up.
 */
package com.cydelor.network.shine.retrofit.manager

import com.cydelor.network.shine.cipher.ICipher
import com.cydelor.network.shine.config.RequestOptions
import com.cydelor.network.shine.retrofit.interceptor.OkHttpLoggingInterceptor
import com.cydelor.network.shine.retrofit.interceptor.ensureSettingSystemProxy
import com.cydelor.network.shine.retrofit.interceptor.getProxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/** Builds the Retrofit of each request from its options, and remembers download and cipher URLs. */
class RetrofitManager private constructor() {
    companion object {
        /**
         * SYNCHRONIZED lazy creates the instance on first access only, so the init block, and with
         * it ensureSettingSystemProxy, runs once per process.
         */
        val INSTANCE: RetrofitManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitManager() }
    }

    /**
     * newKeySet gives a thread-safe Set backed by ConcurrentHashMap; lookups match the whole
     * string, so "a?x=1" and "a" are different entries.
     */
    private val downloadUrls = ConcurrentHashMap.newKeySet<String>()
    private val cipherMap = ConcurrentHashMap<String, KClass<out ICipher>>()

    /** Every request's client derives from this one, so they share its connections and threads. */
    private val baseClient by lazy { OkHttpClient() }

    init {
        ensureSettingSystemProxy()
    }

    fun getRetrofit(baseUrl: String, options: RequestOptions): Retrofit {
        // The option timeouts are read as milliseconds: a callTimeout of 15000 bounds the whole
        // call to 15 s.
        val client = baseClient.newBuilder()
            .callTimeout(options.callTimeout, TimeUnit.MILLISECONDS)
            .connectTimeout(options.connectionTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(options.readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(options.writeTimeout, TimeUnit.MILLISECONDS)
            .proxy(getProxy())
            .apply { options.interceptors?.forEach { addInterceptor(it) } }
            .addInterceptor(OkHttpLoggingInterceptor())
            .build()
        // Retrofit.Builder throws IllegalArgumentException when a baseUrl with a path doesn't end
        // in '/'; a new Retrofit is built on every call, not cached.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
    }

    fun saveDownloadType(url: String) {
        downloadUrls.add(url)
    }

    /**
     * False for any URL not first passed to saveDownloadType.
     */
    fun isDownloadType(url: String): Boolean = url in downloadUrls

    fun saveCipher(url: String, cipherCls: KClass<out ICipher>) {
        cipherMap[url] = cipherCls
    }
}
