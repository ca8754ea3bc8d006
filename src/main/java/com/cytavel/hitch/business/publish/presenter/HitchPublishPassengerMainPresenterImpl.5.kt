package com.cytavel.hitch.business.publish.presenter

import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.model.model.entity.HitchRemarkInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.passenger.HitchPassengerPreJudgeBargainRequest
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.view.HitchRemarkDialog
import com.cytavel.hitch.business.publish.view.RemarkDialogUbt
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import kotlinx.coroutines.launch

open class HitchPublishPassengerMainPresenterImpl : AbstractMustLoginPresenter(), HitchPublishPassengerMainPresenter, LoginOrOutReceiver.OnLoginOrOutListener {
    companion object

    lateinit var view: HitchPublishPassengerMainPresenter.View
    lateinit var mCommentTags: ArrayList<String>
    var pubSoure: String? = null

    var startAddress: HitchRouteAddress? = null
    var endAddress: HitchRouteAddress? = null
    private var hasChangeCity: Boolean = false
    private var isInCity: Boolean = false
    private var highWayModuleGreyScheme: Boolean = false

    private var enterPageTime: Long = 0
    private val handler = Handler()
    private var reportInterval = 0

    private fun reportStayPageTime() {
        coroutine.launch {
            val currentTime = System.currentTimeMillis()
            val duration = currentTime - enterPageTime
            // Reporting stops once more than 95 seconds have passed since enterPageTime, so a
            // report due at 96 s is never sent and no further one is scheduled.
            if (duration > 95 * 1000) return@launch
            if (!HitchPassengerRepo.interactiveMarketingV2(duration, currentTime).isSuccess) return@launch
            // The next report is queued only after a successful one, so a failed call ends the
            // loop. reportInterval is in seconds, so 30 becomes a 30000 ms delay.
            handler.postDelayed({ reportStayPageTime() }, reportInterval * 1000L)
        }
    }

    private fun showCheckInCityResult() {
        getThanksFeeDialog().apply {
            setInCity(isInCity)
        }
        view.showRouteAddresses(isInCity, startAddress, endAddress)
    }

    private fun showRemarkDialog(remarks: HitchRemarkInfo) {
        coroutine.launch {
            val expressCityResponse = HitchCommonRepo.getExpressStartCity(this@HitchPublishPassengerMainPresenterImpl)
            // The express button shows only when the start city code is among the open cities; a
            // failed request hides it.
            val isShowExpressButton = expressCityResponse.isSuccess &&
                    expressCityResponse.data.openCities?.any { it.cityCode == startAddress?.cityCode } == true
            // With the grey scheme on and a thanks fee above zero, the value stays false and no
            // pre-judge request is made.
            var hasBargainEnable = !(highWayModuleGreyScheme && view.getThanksFee() > 0.0f)
            // The pre-judge request needs both city codes, so with either one missing the value
            // from the fee rule is used.
            if (hasBargainEnable && startAddress?.cityCode != null && endAddress?.cityCode != null) {
                val bargainResponse = HitchPassengerRepo.preJudgeBargain(HitchPassengerPreJudgeBargainRequest().apply {
                    startCityCode = startAddress?.cityCode
                    endCityCode = endAddress?.cityCode
                })
                // A failed pre-judge leaves the value set by the fee rule.
                if (bargainResponse.isSuccess) {
                    hasBargainEnable = !(bargainResponse.data?.canBargain ?: false)
                }
            }
            HitchRemarkDialog
                    .newInstance(isInCity, mCommentTags, remarks, hasChangeCity, isShowExpressButton, hasBargainEnable)
                    .apply {
                        // Missing city names or addresses are sent as empty strings.
                        ubtEntity = RemarkDialogUbt(pubSoure, startAddress?.cityName ?: "", endAddress?.cityName
                                ?: "", startAddress?.longAddress
                                ?: "", endAddress?.longAddress ?: "")
                        // The presenter's context must be an AppCompatActivity, or this cast
                        // throws.
                        show((this@HitchPublishPassengerMainPresenterImpl.context as AppCompatActivity).supportFragmentManager)
                        onExpressListener = HitchRemarkDialog.OnExpressClickListener {
                            paxPublishClickUbt(HitchClickUbtLogValues.CLICK_SAVE_SEND)
                            RouterManager.openMap(context, startAddress?.buildChoosePoiRequestBean(REQUEST_CHOOSE_EXPRESS_START), startAddress?.lat
                                    ?: 0.0, startAddress?.lng
                                    ?: 0.0, REQ_ADDRESS_EXPRESS_START)
                        }

                        onRemarkListener = HitchRemarkDialog.OnRemarkListener {
                            onRemarkUpdate(remark?.remarkContent ?: "")
                            getThanksFeeDialog().apply {
                                setLabelsAndRemarks(validateTypeUbt, presetLabels, mRemarkInfo)
                            }
                            dismiss()
                        }

                        cancelCallback = {
                            when (type) {
                                Const.EXPRESS_BUTTON -> paxPublishClickUbt(HitchClickUbtLogValues.CLICK_SAVE_CANCEL_SEND)
                                Const.REMARK_BUTTON -> paxPublishClickUbt(HitchClickUbtLogValues.CLICK_SAVE_CANCEL_REMARK)
                            }
                            dismiss()
                        }
                        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_REMARK)
                    }

        }
    }
}
