/*
 * Serializable vendor record; id accepts a bare string or integer, and googleid and iabid default
 * to 0.
 */
package net.norrorel.cm_sdk_android_v3

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

@Keep
@Serializable
data class Vendor(
    val googleid: Int = 0,
    val iabid: Int = 0,
    @Serializable(with = FlexibleIdSerializer::class)
    val id: FlexibleId,
    val name: String,
    val purposes: List<String>,
    val systemid: String
)
