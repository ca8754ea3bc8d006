/*
 * Holds the vehicle fields read by car OCR and rebuilds them from an encrypted payload. The
 * companion's convert decrypts the string with AES in CBC mode using a fixed key and IV, then
 * parses the resulting JSON into this class.
 */
package com.cytavel.express.repo.user.model.res

import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.publicbundle.utils.JsonUtils

class OcrCarResponse {
    /**
     *  车辆类型
     */
    var type: String? = null

    /**
     * 车牌号
     */
    var num: String? = null

    /**
     * 车辆颜色
     */
    var color: String? = null

    /**
     * 品牌
     */
    var brand: String? = null

    /**
     * 车辆型号
     */
    var serial: String? = null

    /**
     * 图片地址
     */
    var url: String? = null

    /**
     * 是否成功
     */
    var isSuccess: Boolean? = false

    companion object {
        fun convert(content: String): OcrCarResponse? {
            return try {
                JsonUtils.fromJson(
                    AesUtils.decryptCbcMode(content, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"),
                    OcrCarResponse::class.java
                )
            } catch (e: Exception) {
                // A failure in decryption or in parsing gives null, so null does not say which
                // step failed.
                null
            }
        }
    }
}
