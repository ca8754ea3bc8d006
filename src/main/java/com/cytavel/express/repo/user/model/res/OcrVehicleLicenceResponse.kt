/*
 * Holds the fields read by OCR from a vehicle licence, with the register and issue dates as
 * timestamps. The companion's convert decrypts the AES-CBC payload with a fixed key and IV and
 * parses the resulting JSON into this class.
 */
package com.cytavel.express.repo.user.model.res

import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.publicbundle.utils.JsonUtils

class OcrVehicleLicenceResponse {
    /**
     *  车牌号码
     */
    var plateNum: String? = null

    /**
     * 车辆型号
     */
    var model: String? = null

    /**
     * 所有人
     */
    var owner: String? = null

    /**
     * 住所
     */
    var address: String? = null

    /**
     * 使用性质
     */
    var useCharacter: String? = null

    /**
     * 车辆识别号
     */
    var vin: String? = null

    /**
     * 发动机号码
     */
    var engineNum: String? = null

    /**
     * 注册日期（时间戳）
     */
    var registerDate: Long? = null

    /**
     * 发证日期（时间戳）
     */
    var issueDate: Long? = null

    /**
     * 车辆类型
     */
    var vehicleType: String? = null

    /**
     * 图片地址
     */
    var url: String? = null

    companion object {
        fun convert(content: String): OcrVehicleLicenceResponse? {
            return try {
                JsonUtils.fromJson(
                    AesUtils.decryptCbcMode(
                        content, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"
                    ), OcrVehicleLicenceResponse::class.java
                )
            } catch (e: Exception) {
                // A failure in either decryption or JSON parsing returns null instead of throwing,
                // so callers must treat null as an unreadable result.
                null
            }
        }

    }
}
