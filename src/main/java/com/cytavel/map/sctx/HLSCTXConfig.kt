/*
 * Keeps carpool (SCTX) settings in one process-wide object, each starting from a fixed default and
 * later overwritten by remote A/B experiment results and config-center values. initDriverConfig
 * and initPaxConfig issue their requests in order and write each field from its result callback,
 * so readers see the default or previous value until that callback runs. An exception while
 * issuing requests is printed and skips every later request in the same method.
 */
package com.cytavel.map.sctx

import android.text.TextUtils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.mapbundle.LocationManager

object HLSCTXConfig {

    var paxOpen = false

    var driverOpen = false

    var sctxType = false

    var fixMode = false

    var deviationDistance = 100 //路线偏差时触发重算距离

    /**
     * Held in milliseconds; the default here is 2000 but the driver experiment's fallback is 3
     * seconds, so once its callback runs a missing parameter yields 3000.
     */
    var uploadLocationInterval = 2000//上传定位间隔

    private val cityCode: String
        get() {
            // Read again on each access; TextUtils.isEmpty treats null and "" alike, so either
            // falls back to the default city code.
            var cityCode = LocationManager.getInstance().getCurrentCityCode()
            if (TextUtils.isEmpty(cityCode)) {
                cityCode = LocationManager.getInstance().getDefaultCityCode()
            }
            return cityCode
        }

    var amapErrorTimes: Int = 3//高德错误上报次数

    /**
     * 司机端路径模式切换，通知导航SDK实况路况刷新功能开关
     */
    var driverUpdateTraffic: Boolean = true

    var timeInterval: Long = 3000//时间间隔3秒（毫秒）

    /**
     * 拼车司机端Ab实验配置
     */
    fun initDriverConfig() {
        try {
            //拼车司机端配置
            CytaVelAbTest.getInstance()
                .fetchAbTestResult(HLSCTXConstant.DRIVER_AB_TEST_ID, HLSCTXConstant.DRIVER_AB_TEST_GROUP_ID, 400, null, null, null) {
                    // The parameter is in seconds: "5" becomes 5000 ms, while a missing or
                    // non-numeric value becomes 3000; the next line names the object because this
                    // local val shadows the field.
                    val uploadLocationInterval = it.params?.get("upload_location_interval")?.toIntOrNull() ?: 3
                    HLSCTXConfig.uploadLocationInterval = uploadLocationInterval * 1000
                    this@HLSCTXConfig.deviationDistance = it.params?.get("deviation_distance")?.toIntOrNull() ?: 100

                }

            //是否开启拼车的开关
            CytaVelAbTest.getInstance()
                .fetchAbTestResult("202203181011345673", "202203181011326178", 400, null, null, null) {
                    // Only the value 1 turns the switch on; a missing or non-numeric value, or any
                    // other number, turns it off.
                    val isOpen = it.params?.get("isOpen")?.toIntOrNull()?:0
                    driverOpen = isOpen == 1
                }
            // 路径模式路况刷新开关
            driverUpdateTraffic = ConfigCenterManager.getInstance().getConfig().getProperty("sctx_driver_update_traffic", true).getValue()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 拼车乘客端Ab实验配置
     */
    fun initPaxConfig() {
        try {
            // A non-numeric value is ignored, so amapErrorTimes keeps its previous value
            // and the experiments below are still fetched.
            val amapErrorTimes = ConfigCenterManager.getInstance().getConfig("Platform").getString(HLSCTXConstant.AMAP_ERROR_TIMES_KEY, "")
            if (!amapErrorTimes.isNullOrEmpty()) {
                this.amapErrorTimes = amapErrorTimes.toIntOrNull() ?: this.amapErrorTimes
            }
            //校准时间间隔
            CytaVelAbTest.getInstance()
                .fetchAbTestResult("202204011055038182",
                    "202204011055020623", 400,
                    HashMap<String, String>().apply {
                        // The city code is looked up when this map is built, that is, when the
                        // request is issued.
                        put("CityCode", cityCode)
                    }, null, null) {
                        val interval = it.params?.get("timeInterval")?.toLongOrNull()
                        // A value of "2" gives 2000 ms; a missing or non-numeric value gives 3000.
                        timeInterval = (interval ?: 3) * 1000//转换为超时多少毫秒
                    }
            //是否开启拼车的开关
            CytaVelAbTest.getInstance()
                .fetchAbTestResult("202202281109145585", "202202281109154870", 400, null, null, null) {
                    val isOpen = it.params?.get("isOpen")?.toIntOrNull()?:0
                    paxOpen = isOpen == 1
                }
            //获取SCTX类型
            CytaVelAbTest.getInstance()
                .fetchAbTestResult("202204230944476958", "202204230944481514", 400, null, null, null) {
                    val sctxType = it.params?.get("sctx_type")?.toIntOrNull()?:0
                    // The qualifier is required here since the local sctxType shadows the field.
                    this@HLSCTXConfig.sctxType = sctxType == 1
                }
            //是否开启fix模式
            CytaVelAbTest.getInstance()
                .fetchAbTestResult("202205091029227759", "202205091029211472", 400, null, null, null) {
                    val isFix = it.params?.get("isFix")?.toIntOrNull()?:0
                    fixMode = isFix ==1
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
