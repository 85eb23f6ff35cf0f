/*
 * Models a metadata value that is serialized as either a string or an int, tagged "string" or
 * "int", and can be read as either type.
 */
package net.norrorel.cm_sdk_android_v3

import androidx.annotation.Keep
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serializable metadata value holding either a string or an int
@Keep
@Serializable
sealed class MetadataValue {
    abstract val stringValue: String
    abstract val intValue: Int?

    @Serializable
    @SerialName("string")
    data class StringValue(
        val value: String
    ) : MetadataValue() {
        override val stringValue: String = value
        // Null when the text is not a valid Int: "12" gives 12, but "1.5" gives null.
        override val intValue: Int? = value.toIntOrNull()
    }

    @Serializable
    @SerialName("int")
    data class IntValue(
        val value: Int
    ) : MetadataValue() {
        override val stringValue: String = value.toString()
        override val intValue: Int = value
    }
}
