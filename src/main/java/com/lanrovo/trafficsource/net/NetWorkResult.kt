/*
 * Shared response shape, with the short JSON keys c, d and m mapped to code, data and msg.
 */
package com.lanrovo.trafficsource.net

import androidx.annotation.RestrictTo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@RestrictTo
data class NetWorkResult<T>(
    @SerializedName("c") val code: Int,
    @SerializedName("d") val data: T,
    @SerializedName("m") val msg: String
) : Serializable
