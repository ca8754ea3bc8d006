package com.cytavel.express.repo

import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.hitch.business.home.mergeinterface.VehicleConfigCenter
import com.cytavel.express.repo.deliver.model.ConfigInfo
import com.cytavel.express.repo.deliver.model.ConfigInfoReq
import com.cytavel.express.repo.deliver.model.ExternalAccessConfig
import com.cytavel.express.repo.deliver.model.TextCollection
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo

/**
 * The delivery module's settings: the defaults of [ConfigInfo] until [refresh] has loaded the server's.
 */
object ConfigRepo {

    @Volatile
    private var config: ConfigInfo = ConfigInfo()

    /** Loads the settings of [cityCode]; on a failure the current ones stay. */
    suspend fun refresh(cityCode: String = "") {
        val response = DeliverRepo.fetchConfigInfo(ConfigInfoReq(cityCode))
        val data = response?.data
        if (response?.isSuccess == true && data != null) {
            config = data
        }
    }

    fun getExpressTabName(): String = config.expressTabName
    fun getHomeBgUrl(): String = config.homeBgUrl
    fun getExternalAccessConfigs(): List<ExternalAccessConfig> = config.externalAccessConfigs

    fun getHitchTopPicUrl(): String = config.hitchTopPicUrl
    fun getHitchDeliverPageUrl(): String? = config.hitchDeliverPageUrl
    fun getHBirdTopPicUrl(): String = config.hbirdTopPicUrl
    fun getHBirdBannerUrl(): String = config.hbirdBannerUrl
    fun getHBirdDeliverPageUrl(): String? = config.hbirdDeliverPageUrl
    fun getHBirdDiscoverUrl(): String? = config.hbirdDiscoverUrl
    fun getHBirdNativeUrl(): String = config.hbirdNativeUrl
    fun isHBirdAdEnabled(): Boolean = config.hbirdAdEnabled
    fun isHBirdBannerEnabled(): Boolean = config.hbirdBannerEnabled

    fun isSender(): Boolean = config.sender
    fun getAddressTip(): String = config.addressTip
    fun getMaxDistance(): Int = config.maxDistance
    fun getGoodsTips(): String = config.goodsTips
    fun getPhotoTips(): String = config.photoTips
    fun remarkTips(): String = config.remarkTips
    fun insuranceTips(): String = config.insuranceTips
    val insuranceInfo: ConfigInfo.InsuranceInfo get() = config.insuranceInfo
    fun isValueEnabled(): Boolean = config.valueEnabled
    fun valueTips(): String = config.valueTips
    fun getMaxInsureAmount(): Int = config.maxInsureAmount
    fun unpaidAutoCancelMinutes(): Int = config.unpaidAutoCancelMinutes

    /** The driver-side texts. */
    fun getExpressConfig(): ConfigInfo = config
    fun getTextCollection(): TextCollection = config.textCollection

    /** When drivers may take orders (carpool's main configuration of the city). */
    fun getReceiveOrderConfig(): MainConfigInfo.ReceiveOrderConfig? =
        VehicleConfigCenter.getInstance().getMainConfigInfo()?.receiveOrderConfig
}
