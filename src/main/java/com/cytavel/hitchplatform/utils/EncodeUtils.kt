/*
 * Hashes a string's bytes with MD5 and returns the 16-byte digest as 32 lowercase hex characters,
 * or an empty string if MD5 is unavailable.
 */
package com.cytavel.hitchplatform.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun md5(content: String):String {
        val builder = StringBuffer()
        try {
            val digest = MessageDigest.getInstance("MD5")
            val result = digest.digest(content.toByteArray())

            for (byte in result) {
                //通过一位的16进制显示，java返回的是负值，只取16进制的低2位，比如fffffff6取后位是f6
                //还有最终转化成字符串时，-1091988305这样的数字会是一个负的字符串，所以也要转成整型
                val number = byte.toInt() and 0xff
                var str = Integer.toHexString(number)
                // Values under 16 print as a single digit, so 0x0a gives "a" and is padded to
                // "0a", keeping every byte two characters wide.
                if (str.length < 2) {
                    builder.append("0")
                }
                builder.append(str)
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            return ""
        }
        return builder.toString()
}
