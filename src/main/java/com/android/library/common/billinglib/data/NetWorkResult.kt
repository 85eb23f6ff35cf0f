/*
 * Response envelope whose JSON keys c, d and m map to code, data and msg.
 */
package com.android.library.common.billinglib.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class NetWorkResult<T>(
    @SerializedName("c") val code: Int,
    @SerializedName("d") val data: T,
    @SerializedName("m") val msg: String
) :
    Serializable
