/*
 * Holds the state for a screen where the user picks a sender or recipient address and enters a
 * contact name and phone, and checks that input. An address comes in from reverse geocoding or
 * from setSelection and is stored in the address LiveData. From there it drives the display text
 * and submitState, which is rechecked whenever the address or the open-city list changes. The
 * address check depends on type: 1 needs the address's city to be in openCities, and any other
 * value asks the address service whether the point is too far from userInfo's address. Because
 * validation reads type and userInfo, setSelection should run before submit.
 */
package com.cytavel.express.business.publish.info

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData

import com.amap.api.maps.model.LatLng
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.repo.common.CommonRepo
import com.cytavel.express.repo.common.model.DeliverAddress
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.utils.isPhoneNumber
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitch.utils.toAddrType
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.express.services.IAddressService
import com.cytavel.vehicle.aac.Resource

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.launch

class UserInfoViewModel(app: Application) :
    AndroidViewModel(app) {

    /**
     * Filled right away from the open-city JSON cached in the express shared preferences. It stays
     * null when that parse gives null, which is the case loadOpenCitiesIfNeeded looks for before
     * fetching.
     */
    val openCities =
        MutableLiveData<ArrayList<CityInfo>?>(
            JsonUtils.fromJsonList(
                HitchSp.getExpressBizSp().openCities,
                CityInfo::class.java
            )
        )

    // 用户传入的类型 目的类型 出发类型
    val type = MutableLiveData<Int>()
    /**
     * A null value means no address is known: addressText then shows the pick-a-location prompt,
     * and submitState emits nothing.
     */
    val address = MutableLiveData<HitchRouteAddr?>()

    // 验证结果
    val validationResult = MutableLiveData<Pair<Boolean, String>>()

    /**
     * applyAddress records this, false by default, and setSelection always sets it to true.
     */
    var useCurrentLocation = false
    var userInfo: UserInfo? = null

    /**
     * Goes up by one each time the distance check reports out of range, whether that came from
     * submit or from submitState.
     */
    var retryCount = 0

    val addressText: LiveData<String> = Transformations.map(address) {
        getDisplayAddress(it)
    }

    /**
     * The flow emits only after both sources have a value, and again on each change of either. The
     * city list from the flow is ignored, because checkCityOpen reads openCities.value itself. A
     * null address emits nothing, so the last Resource stays. On success the payload is the tip
     * from ConfigRepo.
     */
    val submitState: LiveData<Resource<String>> = address.asFlow()
        .combineTransform(openCities.asFlow()) { addressEntity, _ ->

            if (addressEntity != null) {

                // 数据校验
                val (validateAddressSuccess, message) = validateAddress()

                if (!validateAddressSuccess) {
                    emit(Resource.error(message))
                } else {
                    emit(Resource.success(ConfigRepo.getAddressTip()))
                }
            }
        }.asLiveData()

    companion object {
        private fun getDisplayAddress(it: HitchRouteAddr?): String {
            // An address whose shortAddr is null shows the same prompt as a null address.
            return it?.shortAddr ?: "位置获取失败，请点击选择"
        }
    }

    private fun checkCityOpen(
        address: HitchRouteAddr?
    ): Pair<Boolean, String> {
        // Cities are matched by cityCode. A null list counts as not open.
        val city = openCities.value?.find { it.cityCode == address?.cityCode }
        return if (city != null) {
            (true to "")
        } else {
            (false to "所选城市暂未开通送货服务")
        }
    }

    /**
     * 地址正确性校验
     */
    private fun checkOverDistance(
        address: HitchRouteAddr
    ): Pair<Boolean, String> {
        // If the router returns no service, the result is (false, ""), which counts as within
        // range.
        val addressService =
            HelloRouter.getService(IAddressService::class.java)
        // Coordinates are passed as strings, user position first and then the picked address.
        // Missing user coordinates become "0.0". The first element of the returned pair means out
        // of range.
        return addressService?.isOverDistance(
            userInfo?.let { it.address?.lon } ?: "0.0",
            userInfo?.let { it.address?.lat } ?: "0.0",
            address.lon,
            address.lat
        ) ?: (false to "")
    }

    private fun validateContact(
        name: String?,
        phone: String?,
    ): Pair<Boolean, String> {
        // Checks run in a fixed order: phone empty, then phone format, then name. Only the first
        // problem is reported.
        if (phone.isNullOrEmpty()) {
            return false to "请输入手机号"
        }
        if (!TextUtils.isEmpty(phone) && !isPhoneNumber(phone)) {
            return false to "请输入正确的手机号"
        }
        if (name.isNullOrEmpty()) {
            // Type 1 is the sender side; any other type is the recipient side.
            return false to if (type.value == 1) "请输入发件人姓名" else "请输入收件人姓名"
        }
        return true to ""
    }

    /**
     * 校验地址
     */
    private fun validateAddress(): Pair<Boolean, String> {
        // The distance result is flipped so that the first element means valid. For example, a
        // service answer of (true, msg) becomes (false, msg). A null address gives (false, "")
        // with no message.
        return address.value?.let {
            if (type.value == 1) {
                checkCityOpen(it)
            } else {
                val result = checkOverDistance(it)
                if (result.first) retryCount++
                // 是否超出范围
                !result.first to result.second
            }
        } ?: (false to "")
    }


    /**
     * Returns without changing anything if either coordinate is missing. A failed geocode posts a
     * null address, so the prompt text appears.
     */
    suspend fun reverseGeocode(context: Context, latitude: Double?, longitude: Double?) {
        if (latitude == null || longitude == null) {
            return
        }
        val address = HitchLbsManager.getReGeoAddress(
            context.applicationContext,
            latitude,
            longitude,
            tag = "UserInfoViewModel"
        )
        if (address != null) {
            // Uses the first POI name if there is one, otherwise the formatted address.
            val shortAddr = address.pois.firstOrNull()?.name ?: address.formatAddress
            applyAddress(
                false, HitchRouteAddr().apply {
                    lat = latitude.toString()
                    lon = longitude.toString()
                    cityCode =
                        address.cityCode
                    cityName =
                        address.cityName
                    adCode =
                        address.adCode
                    poiId =
                        address.pois.firstOrNull()?.poiID ?: ""
                    recommend = false
                    addrType =
                        address.toAddrType(false)
                    this.shortAddr = shortAddr
                    longAddr =
                        address.formatAddress
                }
            )
        } else {
            applyAddress(
                false,
                null
            )
        }
    }

    suspend fun loadOpenCitiesIfNeeded() {
        if (openCities.value == null) {
            val result = HitchCommonRepo.getExpressStartCity()
            if (result.isSuccess) {
                // postValue lets this run off the main thread. On failure the value stays null, so
                // a later call tries again.
                openCities.postValue(result.data.openCities?.let { ArrayList(it) })
            }
        }
    }

    fun applyAddress(
        useCurrentLocation: Boolean = false,
        address: HitchRouteAddr?,
    ) {
        this.useCurrentLocation = useCurrentLocation
        // postValue applies the value later on the main thread, so reading address.value right
        // after this call may still return the old address.
        this.address.postValue(address)
    }

    fun setSelection(
        type: Int,
        address: HitchRouteAddr?,
        userInfo: UserInfo?,
    ) {
        // These are setValue calls, so this must run on the main thread.
        this.type.value = type
        this.address.value = address
        this.userInfo = userInfo
        this.useCurrentLocation = true
    }

    fun submit(name: String?, phone: String?) {

        // With no address, all checks are skipped and the user is asked to choose an address,
        // worded by type.
        if (address.value != null) {

            // 数据校验
            val (validateAddressSuccess, addressMessage) = validateAddress()

            if (!validateAddressSuccess) {
                // 校验失败
                validationResult.value = false to addressMessage
                return
            }

            val (checkContactSuccess, message) = validateContact(
                name,
                phone
            )
            if (!checkContactSuccess) {
                // 校验失败
                validationResult.value = false to message
                return
            }

            // (true, "") means both the address and the contact passed.
            validationResult.value = true to ""
        } else {
            validationResult.value =
                (false to ((if (type.value == 1) "请选择发件地址" else "请选择收件地址")))
        }
    }

    fun addToUsedAddresses(name: String, phone: String) {
        // GlobalScope is not tied to the ViewModel, so the save continues after the ViewModel is
        // cleared.
        GlobalScope.launch { // 启动一个新的协程
            val result = CommonRepo.getAddressList()
            if (result.isSuccess) {
                // A saved entry with the same name, phone, adCode, cityCode and shortAddr counts
                // as a duplicate, and nothing is added.
                val checkAddress = result.data?.find {
                    it.name == name &&
                            it.phone == phone
                            && it.deliverAddress?.adCode == address.value?.adCode
                            && it.deliverAddress?.cityCode == address.value?.cityCode
                            && it.deliverAddress?.shortAddr == address.value?.shortAddr
                }
                // A new entry is saved only when there is a current address; its fields are copied
                // into a DeliverAddress.
                if (checkAddress == null && address.value != null) {
                    val deliver =
                        DeliverAddress(
                            lon = address.value?.lon,
                            lat = address.value?.lat,
                            longAddr = address.value?.longAddr,
                            shortAddr = address.value?.shortAddr,
                            cityCode = address.value?.cityCode,
                            adCode = address.value?.adCode,
                            cityName = address.value?.cityName,
                            poiId = address.value?.poiId
                        )
                    val addAddressRes =
                        CommonRepo.addAddress(
                            receiverMale = name,
                            sendPhone = phone,
                            address = deliver
                        )
                }
            }
        }
    }
}
