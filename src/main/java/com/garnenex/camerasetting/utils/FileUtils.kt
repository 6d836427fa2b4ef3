/*
 * Checks a downloaded file against an expected MD5 hex string.
 */
package com.garnenex.camerasetting.utils

import java.io.File
import java.security.MessageDigest

object FileUtils {

    /** True when the file exists and its MD5 is the given hex text. */
    fun checkFileMd5(file: File, md5: String): Boolean {
        // A missing path or a directory never matches, and no digest is computed.
        if (!file.isFile) {
            return false
        }
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            // The file is hashed in 8 KB chunks; read returns -1 at the end, which ends the loop.
            var read = input.read(buffer)
            while (read > 0) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        // Each byte becomes two lowercase hex digits, so 0x0a gives 0a, and the compare ignores
        // case.
        val hex = digest.digest().joinToString("") { "%02x".format(it) }
        return hex.equals(md5, ignoreCase = true)
    }
}
