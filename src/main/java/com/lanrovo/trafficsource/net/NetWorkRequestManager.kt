/*
 * Holds one shared Retrofit client and Service, both built when setHost is called. Each call to
 * setHost rebuilds them against the new host. Until then, service is null and requests are
 * skipped.
 */
package com.lanrovo.trafficsource.net

import com.lanrovo.trafficsource.TrafficSourceSdk
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class NetWorkRequestManager private constructor() {
    private lateinit var BASE_URL: String

    private val httpLoggingInterceptor = HttpLoggingInterceptor()

    private var mRetrofit: Retrofit? = null

    private var service: Service? = null


    companion object {
        val instance: NetWorkRequestManager
            get() = SingletonInstance.INSTANCE
    }

    object SingletonInstance {
        val INSTANCE = NetWorkRequestManager()
    }

    fun setHost(host: String) {
        BASE_URL = host;
        buildRetrofitClient()
    }

    private fun buildRetrofitClient() {
        try {
            // The debug setting is read only when the client is built, so changing it later has no
            // effect until setHost runs again.
            httpLoggingInterceptor.level = if (TrafficSourceSdk.instance.setting.debug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            val builder = Retrofit.Builder().baseUrl(BASE_URL + File.separator).addConverterFactory(GsonConverterFactory.create())
            val retrofit = builder.client(OkHttpClient.Builder()
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .addInterceptor(httpLoggingInterceptor)
                    .build())
            mRetrofit = retrofit.build()
            service = mRetrofit!!.create(Service::class.java)
        } catch (e: Exception) {
            // A build failure is only printed, so service keeps its earlier value or stays null.
            e.printStackTrace()
        }
    }

    /**
     * 请求社交媒体渠道
     * packageName: 包名
     */
    fun requestSocialMediaChannel(packageName: String, callback: NetWorkCallback<SocialMediaInfo>) {
        // When service is null nothing is enqueued, and the callback is never invoked.
        service?.let {
            val call = it.fetchSocialMediaChannel(packageName, 1)
            call?.enqueue(callback)
        }
    }
}
