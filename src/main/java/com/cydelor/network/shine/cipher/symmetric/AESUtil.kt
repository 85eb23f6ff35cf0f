/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the password's
 * UTF-8 bytes as key and a fixed IV, and carries ciphertext as Base64 with no line wraps. aesDec
 * calls aes in decrypt mode repeatedly to peel nested layers.
 */
package com.cydelor.network.shine.cipher.symmetric

import com.cydelor.network.shine.cipher.base.Base64
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtil {
    private const val DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding"//默认的加密算法
    private const val KEY_ALGORITHM = "AES"
    private const val IV = "@MV^0pt22%va^p3T" // IV

    @Retention(AnnotationRetention.RUNTIME)
    annotation class AESType

    /**
     *
     * @param iteratorCount 解密的次数
     */
    fun aesDec(
        content: String,
        password: String,
        iteratorCount: Int
    ): String {
        var tmp = content
        var i = 0
        while (i < iteratorCount) {
            // Each round's plaintext is the next round's Base64 input, and a count of zero or less
            // returns content unchanged. A failed round returns null, which !! turns into an
            // exception.
            tmp = aes(tmp, password, Cipher.DECRYPT_MODE)!!
            i++
        }
        return tmp
    }

    fun aes(content: String, password: String, @AESType type: Int): String? {
        try {
            // AES takes only 16, 24 or 32 key bytes, so other password lengths fail in init and
            // yield null.
            val aesKey = SecretKeySpec(password.toByteArray(), KEY_ALGORITHM).encoded
            val key = SecretKeySpec(aesKey, KEY_ALGORITHM)
            val cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM)
            cipher.init(type, key, IvParameterSpec(IV.toByteArray()))

            return if (type == Cipher.ENCRYPT_MODE) {
                Base64.encodeToString(cipher.doFinal(content.toByteArray(StandardCharsets.UTF_8)), Base64.NO_WRAP)
            } else {
                String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), StandardCharsets.UTF_8)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
