/*
 * Turns Retrofit callbacks for NetWorkResult-wrapped replies into two outcomes: onSuccess with the
 * unwrapped data, or onFail with a code and message. Transport failures, HTTP errors and bodies
 * whose own code isn't 200 all end in onFail.
 */
package com.android.library.common.billinglib.data

import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class NetWorkCallback<T> : Callback<NetWorkResult<T>> {

    abstract fun onSuccess(response: T)

    abstract fun onFail(code: Int, msg: String?, t: Throwable?)

    override fun onFailure(call: Call<NetWorkResult<T>>, t: Throwable) {
        // Transport or conversion exceptions report code -1 with the throwable; every other
        // failure passes null.
        onFail(-1, t.message, t)
    }

    override fun onResponse(call: Call<NetWorkResult<T>>, response: Response<NetWorkResult<T>>) {

        if (!response.isSuccessful) {

            val responseBody = response.errorBody()
            if (null != responseBody) {

                try {
                    // Parses the error body as a NetWorkResult so the server's own code and msg
                    // are reported; any exception here reports -1.
                    val des = ByteArray(responseBody.byteStream().available())
                    responseBody.byteStream().read(des)
                    val jsonString = String(des)
                    val error = Gson().fromJson(
                        jsonString,
                        NetWorkResult::class.java
                    )
                    if (null != error) {
                        onFail(error.code, error.msg, null)
                    } else {
                        onFail(response.code(), response.message(), null)
                    }
                } catch (e: Exception) {
                    onFail(-1, e.message, null)
                }

            } else {
                onFail(response.code(), response.message(), null)
            }

            return
        }

        val result = response.body()
        if (null == result) {
            onFail(response.code(), response.message(), null)
            return
        }

        // HTTP success alone isn't enough: a 200 response whose body carries code 500 goes to
        // onFail.
        if (result.code == 200) {
            onSuccess(result.data)
        } else {
            onFail(result.code, result.msg, null)
        }
    }
}
