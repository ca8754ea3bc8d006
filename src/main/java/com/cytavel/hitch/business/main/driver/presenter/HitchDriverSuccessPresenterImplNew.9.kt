package com.cytavel.hitch.business.main.driver.presenter

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.driver.model.api.DriverDiscoverRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverAcrossCity
import com.cytavel.hitch.business.main.driver.model.entity.DriverDiscoverInCity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.model.match.model.api.Filters
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.match.model.api.RequestType3Param
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getAdCode
import com.cytavel.hitch.utils.getCityCode
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.utils.getAllTypes
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplNew(val view: HitchDriverSuccessPresenterNew.View) : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    private var hasLoadedPhoneVerification = false
    private var driverAuditStatus: Int = DEFAULT_B
    private var newDriver: Boolean = false
    private var auditType: Int = 0

    /**
     * 2 * 60 * 1000L = 120000 ms, which is two minutes. The timer starts in init and is cancelled
     * in onDestroy.
     */
    private val recommendStartTimeTimer = HitchTimer(2 * 60 * 1000L)
    private var mFromType: String? = null

    private var platformCityMonitor: PlatformCityMonitor? = null
    private var platformCityInfo: LocalCityInfo? = null

    var isCityGrayHit = false


    override fun init() {
        super.init()
        // The monitor is created only for an AppCompatActivity context; any other context leaves
        // it null, and then platformCityInfo stays null as well.
        if (platformCityInfo == null) {
            platformCityMonitor = when (context) {
                is AppCompatActivity -> PlatformCityMonitor(context as AppCompatActivity)
                else -> null
            }
        }

        platformCityInfo = platformCityMonitor?.getCityInfo()

        // The flag is set only when a coroutine scope exists, so a later init retries the check if
        // the scope was missing this time.
        if(!hasLoadedPhoneVerification){
            coroutine?.let {
                phoneVerificationTask = mPhoneVerification.checkPhoneVerificationAsync(it)
                hasLoadedPhoneVerification = true
            }
        }

        // This launch dispatches to Main, so mainConfig may still hold its earlier value while the
        // steps below run.
        coroutine?.launch(Dispatchers.Main) {
            context?.let {
                mainConfig = MainConfigMgr.loadConfig(it)
            }
        }

        geocoderSearch()

        recommendStartTimeTimer.start()

        initSelectedTab()

        loadLoginData()

        initCurAddressInfo()

        clearHasSeeData()

    }


    override fun initEntrance(entrance: String) {
        mFromType = entrance
    }

    fun isFastAudit(): Boolean {
        return 3 == auditType
    }

    /**
     * Interception needs all four conditions at once: audit status other than 1, driver type 1,
     * audit type 3, and not a new driver.
     */
    override fun isIntercept(): Boolean {
        //auditType == 3 为闪审
        return driverAuditStatus != 1 && driverType == 1 && auditType == 3 && !newDriver
    }


    private var driverType: Int = 0

    private var acrossCityGray = false

    var discoverAcrossCity:DriverDiscoverAcrossCity?=null
    var discoverInCity:DriverDiscoverInCity?=null

    private var lastRequestType2Param: RequestType2Param? = null
    private var lastRequestType3Param: RequestType3Param? = null

    private var lastCityCode: String? = null
    private var lastAdCode: String? = null

    private var quickFiltersInCity: ArrayList<Filters>? = null
    private var quickFiltersAcrossCity: ArrayList<Filters>? = null

    //当前被选中的区域
    private var lastZoneSelectedInCity: HitchDriverMainAddress? = null
    //当前被选中的商圈
    private var lastCommercialSelectedInCity: HitchDriverMainAddress? = null
    //排序类型
    private var sortType: Int = 0
    private var sortTypeAcross: Int = 0




    //当前被选中的城市
    private var lastCitySelectedAcrossCity: HitchDriverMainAddress? = null
    //当前被选中的区域
    private var lastZoneSelectedAcrossCity: HitchDriverMainAddress? = null

    fun loadDiscoverData(needUbtAcross:Boolean,isArea: Boolean) {
        view.showLoading()
        // crossCity is 1 when the view is not in the in-city tab and 0 otherwise. Only that tab's
        // cached result is replaced.
        coroutine?.launch {
            if (!view.isInCity()) {
                DriverDiscoverRequest().apply {
                    crossCity =1
                    journeyTypeList = getAllTypes()
                }.let { request ->
                    val response = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
                    view.hideLoading()
                    if (response.isSuccess && response.data != null) {
                        discoverAcrossCity = response.data
                        if (isArea){
                            dealDiscoverAcrossCityArea()
                        }else {
                            dealDiscoverAcrossCity()
                        }
                    } else {
                        // A toast and onServerError happen only for the need-login code. Any other
                        // failure shows the empty view with an empty message.
                        var msg = ""
                        if (response.code == PlugInUtil.getNeedLoginCode()) {
                            PlugInUtil.showToast(context, response.msg, Toast.LENGTH_LONG)
                            msg = response.msg ?: ""
                            view.onServerError(msg = msg)
                        }
                        // The cache is cleared on failure so stale results from an earlier load
                        // are not reused.
                        discoverAcrossCity = null
                        view.showDestinationEmptyView(msg)
                    }
                    // Only the across-city branch can log the destination event. The exposure
                    // below is tracked on success and on failure, with the response code and
                    // message.
                    if (needUbtAcross) {
                        ubtDestinationAll(false)
                    }
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,

                        "code" to "${response.code}",
                        "errorMessage" to (response.msg ?: "")
                    )
                }
            }else{
                DriverDiscoverRequest().apply {
                    crossCity =0
                    journeyTypeList = getAllTypes()
                }.let { request ->
                    val response = HitchDriverRepo.getDriverDiscoverInCity(request)
                    view.hideLoading()
                    if (response.isSuccess && response.data != null) {
                        discoverInCity = response.data
                        dealDiscoverInCity()
                    } else {
                        var msg = ""
                        if (response.code == PlugInUtil.getNeedLoginCode()) {
                            PlugInUtil.showToast(context, response.msg, Toast.LENGTH_LONG)
                            msg = response.msg ?: ""
                            view.onServerError(msg = msg)
                        }
                        discoverInCity = null
                        view.showDestinationEmptyView(msg)
                    }
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,

                        "code" to "${response.code}",
                        "errorMessage" to (response.msg ?: "")
                    )
                }
            }
        }
    }

    /**
     * This suspends in the caller's scope instead of launching its own. On success it passes data
     * to the handlers even when data is null.
     */
    suspend fun loadDiscoverDataForNewUser() {
        view.showLoading()
        if (!view.isInCity()) {
            DriverDiscoverRequest().apply {
                crossCity =1
                journeyTypeList = getAllTypes()
            }.let { request ->
                val response = HitchDriverRepo.getDriverDiscoverAcrossCity(request)
                view.hideLoading()
                if (response.isSuccess) {
                    val data = response.data
                    dealDiscoverAcrossCityForNewUser(data)
                } else {
                    var msg = ""
                    if (response.code == PlugInUtil.getNeedLoginCode()) {
                        PlugInUtil.showToast(context, response.msg, Toast.LENGTH_LONG)
                        msg = response.msg ?: ""
                    }
                    // Unlike loadDiscoverData, every failure reaches onServerError here, with an
                    // empty message unless the code is the need-login code.
                    view.onServerError(false, msg)
                }
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,

                    "code" to "${response.code}",
                    "errorMessage" to (response.msg ?: "")
                )
            }
        }else{
            DriverDiscoverRequest().apply {
                crossCity =0
                journeyTypeList = getAllTypes()
            }.let { request ->
                val response = HitchDriverRepo.getDriverDiscoverInCity(request)
                view.hideLoading()
                if (response.isSuccess) {
                    val data = response.data
                    dealDiscoverInCityForNewUser(data)
                } else {
                    var msg = ""
                    if (response.code == PlugInUtil.getNeedLoginCode()) {
                        PlugInUtil.showToast(context, response.msg, Toast.LENGTH_LONG)
                        msg = response.msg ?: ""
                    }
                    view.onServerError(false, msg)
                }
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_DISCOVERV2,

                    "code" to "${response.code}",
                    "errorMessage" to (response.msg ?: "")
                )
            }
        }
    }

    fun loadFilterModelData(){
        // Filters load before match data.
        loadFilterData()
        loadMatchData()
    }




    override fun onDestroy() {
        recommendStartTimeTimer.cancel()
        super.onDestroy()
    }



    fun resetFilter(needSave:Boolean) {
        // The current city and ad codes are recorded here, and every stored selection and cached
        // result is cleared.
        lastCityCode=getCityCode()
        lastAdCode=getAdCode()
        quickFiltersInCity = null
        quickFiltersAcrossCity = null
        lastRequestType2Param = null
        lastRequestType3Param = null
        lastZoneSelectedInCity = null
        lastCommercialSelectedInCity = null
        lastCitySelectedAcrossCity=null
        lastZoneSelectedAcrossCity=null
        // Sort types reset to 1, not to the field default of 0.
        sortType = 1
        sortTypeAcross = 1
        discoverInCity=null
        discoverAcrossCity=null
        view.showLoadingView()
        if (needSave) {
            val isAll = view.isInCity()
            // Only the across-city tab with acrossCityGray on gets the all-city title. In-city and
            // non-gray across-city both save the generic all label.
            val value= if(isAll){
                getString(R.string.hitch_match_discover_all)
            }else if(acrossCityGray){
                getString(R.string.hitch_order_filter_all_city_title)
            }else{
                getString(R.string.hitch_match_discover_all)
            }
            saveLastSelectedDestination(isAll, value.toString())
        }
    }


    fun selectAreaAcrossCity(data: HitchDriverMainAddress,needUbtAcross: Boolean = false) {
        val requestParam3 = RequestType3Param(
            cityCode = data.cityCode,
            adCode = data.adCode,
            quickFilters = quickFiltersAcrossCity
        )
        // Type 3 requests reuse the across-city quick filters kept since the last reset.
        getMatchData(3, requestType3Param = requestParam3, needUbtAcross = needUbtAcross)
    }

    fun selectMultiAreaAcrossCity(list:ArrayList<HitchDriverMainAddress>) {

        // The list must not be empty, because list[0] throws otherwise. A leading all entry falls
        // back to the last selected city and does nothing if none is stored.
        if (list[0].address == getString(R.string.hitch_all)){
            if (lastCitySelectedAcrossCity != null){
                selectAreaAcrossCity(lastCitySelectedAcrossCity!!)
            }
        }else {
            val adCodes = arrayListOf<String>()
            list.forEach { adCodes.add(it.adCode) }
            // The city code comes from the first entry only. Ad codes are taken from every entry
            // in order, with duplicates kept.
            val requestParam3 = RequestType3Param(
                    cityCode = list[0].cityCode,
                    quickFilters = quickFiltersAcrossCity,
                    adCodes = adCodes
            )
            getMatchData(3, requestType3Param = requestParam3)
        }
    }


}
