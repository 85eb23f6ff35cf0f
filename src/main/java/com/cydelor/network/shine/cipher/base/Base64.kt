/*
 * Forwards encoding and decoding to android.util.Base64, so flags such as NO_WRAP keep their
 * platform meaning.
 */
package com.cydelor.network.shine.cipher.base

/** Base64 with Android's flags. */
object Base64 {
    const val NO_WRAP = android.util.Base64.NO_WRAP

    fun encodeToString(input: ByteArray, flags: Int): String = android.util.Base64.encodeToString(input, flags)

    fun decode(str: String, flags: Int): ByteArray = android.util.Base64.decode(str, flags)
}
