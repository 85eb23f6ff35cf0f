/*
 * Models an identifier that may be either an integer or a string, serialized polymorphically by
 * kotlinx.serialization under the names "int" and "string". Both variants give a text form through
 * getStringValue and an integer form. Equality and hashing use only value, so IntId(5) never
 * equals StringId("5").
 */
package net.norrorel.cm_sdk_android_v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class FlexibleId {
    @Serializable
    @SerialName("int")
    class IntId(val value: Int, private val stringValue: String = value.toString(), val intValue: Int = value) : FlexibleId() {
        override fun getStringValue(): String {
            return stringValue;
        }
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is IntId) return false
            return value == other.value
        }

        override fun hashCode(): Int {
            return value.hashCode()
        }

        override fun toString(): String {
            return "IntId(value=$value)"
        }
    }

    @Serializable
    @SerialName("string")
    class StringId(val value: String, private val stringValue: String = value, val intValue: Int? = value.toIntOrNull()) : FlexibleId() {
        override fun getStringValue(): String {
            return stringValue;
        }
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StringId) return false
            return value == other.value
        }

        override fun hashCode(): Int {
            return value.hashCode()
        }

        override fun toString(): String {
            return "StringId(value=$value)"
        }
    }

    /**
     * For IntId this returns the digits of value unless a different stringValue was passed in.
     */
    abstract fun getStringValue(): String
}
