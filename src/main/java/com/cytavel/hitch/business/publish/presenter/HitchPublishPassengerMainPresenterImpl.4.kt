package com.cytavel.hitch.business.publish.presenter

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.order.blame.GetUnpaidJourneyManager
import com.cytavel.hitch.business.phone.HitchConfirmPhoneActivity
import com.cytavel.hitch.business.publish.view.VerifyConfirmDialog
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchDevExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitch.utils.getAddrType
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.user.service.IUserModuleService
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Date

open class HitchPublishPassengerMainPresenterImpl(context: Context, val view: HitchPublishPassengerMainPresenter.View) :
    AbstractMustLoginPresenter(context, view), LoginOrOutReceiver.OnLoginOrOutListener, HitchPublishPassengerMainPresenter {

    private var startAddress: HitchRouteAddress? = null   //乘客起点

    private var isCarpoolState: Boolean = false  //顺路拼车开关
    private var carpoolType: Int = 0   //乘坐类型

    private inner class RGCListener : HLReGeoCodeSearch.OnReGeoCodeListener {
        override fun onBack(bikeGeoCodeResult: HLReGeoCodeResult?, p1: Double, p2: Double) {
            //逆地址编码回调
            HLLogger.d("HLMapRGCListener:${bikeGeoCodeResult?.reGeoAddress}")
            // p1 and p2 are passed on in the order refresh expects, as lat and lng.
            refresh(bikeGeoCodeResult, p1, p2)
        }
    }

    /**
     * The receiver is created on first use in viewCreate and reused for destroy.
     */
    private val loginOrOutReceiver by lazy { LoginOrOutReceiver() }

    private var passengerDetailJob by weakRef<Job?>()

    override fun viewCreate() {
        super.viewCreate()
        // Login changes are watched through both IMTransactor and the broadcast receiver. Both are
        // released in viewDestroy.
        IMTransactor.getInstance().registerOnLoginOrOutListener(this)
        reportEnterPage()

        loginOrOutReceiver.apply {
            setLoginOrOutListener(this@HitchPublishPassengerMainPresenterImpl)
            registerLoginReceiver(context)
        }
    }

    override fun viewDestroy() {
        super.viewDestroy()
        reportStayPageTime()
        IMTransactor.getInstance().unregisterOnLoginOrOutListener(this)
        loginOrOutReceiver.destroy(context)
    }

    override fun setStartAddress(startAddress: HitchRouteAddress) {
        this.startAddress = startAddress
        if (startAddress == null) {
            this.startAddress = HitchRouteAddress()
        }
    }

    //逆地址编码结果转为起点
    private fun refresh(hlRegeocodeResult: HLReGeoCodeResult?, lat: Double, lng: Double) {
        if (hlRegeocodeResult != null) {
            // A null errorInfo also takes the error branch, where the tracked code becomes the
            // text "null". A null result is ignored without tracking.
            if (hlRegeocodeResult.errorInfo?.errorCode == 0) {
                val reGeoAddress = hlRegeocodeResult.reGeoAddress
                if (reGeoAddress != null) {
                    // With no POI, the short address uses the formatted address and poiId becomes
                    // an empty string.
                    val shortAddress = reGeoAddress.pois.firstOrNull()?.name ?: reGeoAddress.formatAddress
                    val formatAddress = reGeoAddress.formatAddress
                    val cityCode = reGeoAddress.cityCode
                    val cityName = reGeoAddress.cityName
                    val adCode = reGeoAddress.adCode
                    val poiId = reGeoAddress.pois.firstOrNull()?.poiID ?: ""
                    val address = HitchRouteAddress()
                    address.shortAddress = shortAddress
                    address.longAddress = formatAddress
                    // The coordinates come from the callback arguments, not from the geocode
                    // result.
                    address.lat = lat.toString()
                    address.lon = lng.toString()
                    address.cityCode = cityCode
                    address.cityName = cityName
                    address.adCode = adCode
                    address.poiId = poiId
                    address.addrType = getAddrType(reGeoAddress, false)
                    setStartAddress(address)
                    checkInCity()
                }
            } else {
                HitchUbt.trackClick(HitchDevExposeUbtLogValues.CLICK_AMAP_REGEOCODE_ERROR,
                    "errorCode" to hlRegeocodeResult.errorInfo?.errorCode.toString())
            }
        }
    }

    private fun reportEnterPage() {
        coroutine.launch {
        }
    }

    //region 网络请求
    override fun onPublishClick(isCreateGroup: Boolean, isOpenGroup: Boolean, activityJourneyInfo: String, highSpeedFeeText: String, thanksFeeAmount: String, recommendPoint: String, activityId: String,
                                txUrl: String, startTime: String, startType: String, carpoolID: String,
                                activityBlueInfo: String?, propsId: String?, propsContext: String?, carpoolPoint: String?) {
        // A null start address does not stop publishing here; only an address that exists and
        // reports itself incomplete shows the toast and returns.
        if (startAddress?.isComplete() == false) {
            context?.showToast("请完善出发地点信息")
            return
        }
        val activityInfo = if (activityBlueInfo.isNullOrEmpty()) {
            activityJourneyInfo
        } else {
            val newText = "$activityJourneyInfo;$activityBlueInfo"
            // Only one trailing semicolon is trimmed. For example, "a" and "b;" join to "a;b;" and
            // become "a;b". An empty activityJourneyInfo still leaves a leading ";".
            val endText = if (newText.endsWith(";")) newText.substring(0, newText.length - 1) else newText
            endText
        }

        var startDate = Date()
        var chooseFirstTime = false
        val newStartTime = if (startTime.isNotEmpty()) {
            startDate = startTime.toDate(TimeDialogUtil.FORMAT_FOUR)
            chooseFirstTime = true
            startDate.formatTime(TimeDialogUtil.FORMAT_ONE)
        } else {
            Date().formatTime(TimeDialogUtil.FORMAT_ONE)
        }
        val chooseRecommend = recommendPoint == "1"
        // The time chooser is set to the start state before the request is sent, so a failure
        // branch that resets it always runs after this call.
        chooseOrderTime2(true, isOpenGroup)
        // String templates turn missing parts into "null". For example, lat 30.1 and lon 120.2
        // give "30.1,120.2,<cityCode>,<addrType>".
        val startPoint = "${startAddress?.lat},${startAddress?.lon},${startAddress?.cityCode},${startAddress?.addrType}"
        coroutine.launch {
            PublishPassengerManager.instance.publish(isCreateGroup, startPoint, startAddress?.longAddress(), activityInfo, highSpeedFeeText,
                thanksFeeAmount, chooseRecommend, startType, startDate, carpoolID, propsId, propsContext, carpoolPoint)
                .onFailed { errCode, msg ->
                    passengerPublishFail(errCode, msg)
                }
                .onSuccess {
                    passengerPublishSuccess(it)
                }
        }
    }

    //发布成功
    private fun passengerPublishSuccess(detail: PassengerOrderDetail) {
        view.setResult(Activity.RESULT_OK)
        // The recommend flag is reported as "1" only when a start address exists and is marked
        // recommended, otherwise "0".
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH, paxJourneyId = detail.orderGuid, nowRecommendPoint = if (startAddress?.recommend == true) "1" else "0")
        // The carpool switch and type are stored only after a successful publish, so a failed
        // publish leaves the saved choice unchanged.
        HitchSPConfig.defaultSpHandle.put(HitchSPConfig.publishChooseCarPoolKey(), isCarpoolState)
        HitchSPConfig.defaultSpHandle.put(HitchSPConfig.publishChooseCarPoolComfortKey(), carpoolType)
        // The view finishes inside the same coroutine, after startMatch returns.
        coroutine.launch {
            HitchMatchPaxManager.startMatch(context, detail.orderGuid, 1, detail.journeyType)
            view.finish()
        }
    }

    //发布失败
    private fun passengerPublishFail(errCode: Int, msg: String?) {
        ubtTestAfterPublish(errCode, msg)
        view.showPublishButton()
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH, nowRecommendPoint = if (startAddress?.recommend == true) "1" else "0")
        // Codes not listed fall through to super.onFailed. Codes 105, 312 and 90000 first reset
        // the time chooser with both flags false and then report the error.
        when (errCode) {
            105 -> {
                chooseOrderTime2(false, false)
                onFailed(errCode, msg)
            }
            217 -> {
                coroutine.launch {
                    GetUnpaidJourneyManager.getBlameBalance(context) {
                        GetUnpaidJourneyManager.turnToOrderDetailDialog(it, context)
                    }
                }
            }
            312 -> {
                chooseOrderTime2(false, false)
                onFailed(errCode, msg)
            }
            90000 -> {
                chooseOrderTime2(false, false)
                onFailed(errCode, msg)
            }
            222 -> {
                val dialog = HitchSimpleDialog(context)
                dialog.Builder()
                    .setTitle(getString(com.jingyao.freight.R.string.hitch_pub_err_title))
                    .setContent(msg ?: getString(com.jingyao.freight.R.string.hitch_cancel_overrun_passenger))
                    .setPositiveText(getString(com.jingyao.freight.R.string.hitch_i_know)).setPositiveClick { it.dismiss() }
                    .setNegativeText(getString(com.jingyao.freight.R.string.hitch_read_rule))
                    .setNegativeClick { HitchWebStarter.start(context, HitchH5Helper.getUrl(context)) }.build().show()
            }
            221 -> {
                val activity = context as? AppCompatActivity
                // If the context is not an AppCompatActivity, the verify dialog is not shown and
                // nothing else happens for code 221.
                val ft = activity?.supportFragmentManager ?: return
                VerifyConfirmDialog()
                    .setCb {
                        val link = appendCommonParams(HitchH5Helper.getUrl("real-name-auth/pax")).appendParams(mutableListOf("authType" to "5"))
                        HitchWebStarter.start(context, link)
                    }
                    .show(ft)
            }
            275 -> {
                HitchConfirmPhoneActivity.startConfirmPhone(context, fromPage = 1)
            }
            338 -> {
                // For code 338 the message itself is opened as a web page. A null or empty message
                // falls back to a toast.
                if (!msg.isNullOrEmpty()) {
                    HitchWebStarter.start(context, msg)
                } else {
                    context?.showToast("发布行程失败，请稍后再试")
                }
            }
            247 -> {
                val userService = ModuleManager.getService(IUserModuleService::class.java)
                userService.orderService.onPublishBlocked(context, true)
            }
            else -> {
                super.onFailed(errCode, msg)
            }
        }
    }

    //点击发布选择时间
    override fun chooseOrderTime2(isStartCode: Boolean, isOpenGroup: Boolean) {
        view.chooseTime2(isStartCode, isOpenGroup)
    }

    override fun collectStartPointAndTime() {
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_PUBLISH, nowRecommendPoint = if (startAddress?.recommend == true) "1" else "0")
    }
    //endregion

    //region Listener&Impl
    override fun onLoginIn() {
        // After logging in, the city check runs again for the current start address.
        checkInCity()
    }

    override fun onLoginOut() {
    }

    override fun onLoginAfterCheck(onLoginAfterCheck: OnLoginAfterCheck?) {
        // The callback receives this presenter. A null callback is skipped.
        onLoginAfterCheck?.onLoginAfter(this)
    }
    //endregion

    companion object
}
