package app.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts what is sent to the server in the clear otherwise: passwords and the analytics time
 * code. AES (ECB, PKCS5 padding) under the shared key, Base64 without line breaks; the server
 * decrypts with the same key.
 */
object PasswordEncryptor {
    private const val KEY = "YOUR_AES_KEY_16B"

    /**
     * Null when encryption fails.
     */
    fun encrypt(text: String): String? {
        return try {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES"))
            Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            logMessage("encrypt err:" + e.message)
            null
        }
    }
}
