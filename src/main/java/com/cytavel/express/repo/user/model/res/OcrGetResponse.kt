/*
 * Holds identity or driving-licence fields read by OCR, with the dates as timestamps. The
 * companion gives three ways to read an encrypted payload. convert decrypts with AES-CBC and
 * parses straight into this class. convertToString only decrypts. stringConvertToModel parses an
 * already decrypted string into any type, so it can be chained after convertToString to read the
 * payload as another model.
 */
package com.cytavel.express.repo.user.model.res

import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.publicbundle.utils.JsonUtils

class OcrGetResponse {
    /**
     * 姓名
     */
    var name: String? = null

    /**
     * 性别
     */
    var sex: String? = null

    /**
     * 地址
     */
    var address: String? = null

    /**
     * 驾证号/身份证号
     */
    var number: String? = null

    /**
     * 准驾车型/车辆类型
     */
    var vehicleType: String? = null

    /**
     * 有效期开始日期(时间戳)
     */
    var validStartDate: Long? = null

    /**
     * 有效期结束时间(时间戳)
     */
    var validEndDate: Long? = null

    /**
     * 签发日期(时间戳)
     */
    var issueDate: Long? = null

    /**
     * 图片地址
     */
    var url: String? = null


    companion object {
        fun convert(content: String): OcrGetResponse? {
            return try {
                JsonUtils.fromJson(
                    AesUtils.decryptCbcMode(
                        content, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"
                    ), OcrGetResponse::class.java
                )
            } catch (e: Exception) {
                null
            }
        }

        fun convertToString(content: String): String? {
            return try {
                AesUtils.decryptCbcMode(
                    content, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"
                )
            } catch (e: Exception) {
                // Decryption errors are swallowed into null.
                null
            }
        }

        /**
         * Because T is reified, the inline function can pass T::class.java to the parser. If
         * parsing throws, tmp stays null.
         */
        inline fun <reified T> stringConvertToModel(str: String): T? {
            var tmp: T? = null
            try {
                tmp = JsonUtils.fromJson(str, T::class.java)
            } catch (e: Exception) {
                // parse failure yields null
            }
            return tmp
        }
    }
}
