/*
 * Adapts a Retrofit callback for NetWorkResult responses into two outcomes: onSuccess receives the
 * unwrapped data, and onFail receives a code, a message and an optional throwable. Subclasses
 * implement only these two methods, and Retrofit drives them through onResponse or onFailure.
 */
package com.lanrovo.trafficsource.net

import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal abstract class NetWorkCallback<T> : Callback<NetWorkResult<T>> {

    override fun onResponse(call: Call<NetWorkResult<T>>, response: Response<NetWorkResult<T>>) {
        // For a non-2xx HTTP status, the error body is parsed as a NetWorkResult so that the
        // server's own code and message are reported. Without a body, the HTTP code and message
        // are used instead, and a read or parse exception yields code -1.
        if (!response.isSuccessful) {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                try {
                    val byteStream = errorBody.byteStream()
                    val byteArray = ByteArray(byteStream.available())
                    byteStream.read(byteArray)
                    val json = String(byteArray)
                    val result = Gson().fromJson(json, NetWorkResult::class.java)
                    result?.let {
                        onFail(it.code, it.msg, null)
                    } ?: onFail(response.code(), response.message(), null)
                } catch (e: Exception) {
                    onFail(-1, e.message, null)
                }
            } else {
                onFail(response.code(), response.message(), null)
            }
            return
        }

        val result = response.body()
        result ?: kotlin.run { onFail(response.code(), response.message(), null);return }
        // Even a successful HTTP response fails unless the body's code is exactly 200; for
        // example, HTTP 200 with code 500 calls onFail(500, msg, null).
        if (result.code != 200) {
            onFail(result.code, result.msg, null)
            return
        }
        onSuccess(result.data)
    }

    override fun onFailure(call: Call<NetWorkResult<T>>, t: Throwable) {
        // Transport errors report -1 together with the throwable.
        onFail(-1, t.message, t)
    }

    abstract fun onSuccess(response: T)

    abstract fun onFail(code: Int, msg: String?, t: Throwable?)

}
