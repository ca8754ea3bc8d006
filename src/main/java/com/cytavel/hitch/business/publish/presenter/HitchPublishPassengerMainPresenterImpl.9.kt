package com.cytavel.hitch.business.publish.presenter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.view.HitchPassengerPublishDateTimeDialog
import com.cytavel.hitch.business.publish.view.HitchSelectCountDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.showToast
import com.jingyao.freight.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class HitchPublishPassengerMainPresenterImpl(
    context: Context,
    val view: HitchPublishPassengerMainPresenter.View
) : AbstractMustLoginPresenter(context, view), HitchPublishPassengerMainPresenter,
        LoginOrOutReceiver.OnLoginOrOutListener {

    companion object {
        private const val PUBLISH_THANKSFEE_FROM_NO = ""
        private const val PUBLISH_THANKSFEE_FROM_YES = "1"
    }

    private var isDiscountPoolSelected: Boolean = false   // 是否主动点击了拼车
    var newSource: String? = null
    var planStartTime: String? = null
    var currentInitTime: String? = null
    var startAddress: HitchRouteAddress? = null
    var endAddress: HitchRouteAddress? = null
    private var isTaxiSelected: Boolean = false
    private var isAgentCall: Boolean = false
    private var isCarpoolState = false
    private var mChangeModelByUser = false
    private var thanksFeeFrom: String? = ""
    private var agentMobileNum: String? = ""
    var agentCallErrorMsg: String? = ""
    private var thanksFee: Int = 0
    var peopleCount: Int = 1
    private var carpoolType = 1


    private var isInCity = false

    private var agentRequestJob: Job? = null

    private var highWayModuleGreyScheme: Boolean = false

    var passengerPublishDateTimeDialog: HitchPassengerPublishDateTimeDialog? = null


    override fun choosePeopleCountWithoutPool(isFirstShown: Boolean, popType: Int) {
        paxPublishExposeUbt(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CALL_CAR_FOR_OTHER)
        val view = HitchSelectCountDialog.newInstance(
            true,
            peopleCount,
            isCarpoolState.not(),
            startAddress,
            endAddress,
            planStartTime,
            isCarpoolState,
            getThanksFee(),
            thanksFeeFrom,
            isInCity,
            pageType = 2,
            showCallCarForOther = true,
            checkedCallCarForOther = isAgentCall,
            callCarForOtherTelephoneNumber = agentMobileNum,
            errorMsgCallCarFoOther = agentCallErrorMsg
        )
        // Throws if context is not an AppCompatActivity.
        view.show((context as AppCompatActivity).supportFragmentManager)
        view.setPopType(popType)
        view.setCancelListener {
            paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_PERSON_CANCEL, isFirstShown)
        }
        view.setDismissCallback {
            paxPublishPageOutUbt(HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_PERSON_OUT, isFirstShown)
        }
        view.setOnSelectCountListener(object : HitchSelectCountDialog.OnSelectCountListener {
            override fun selectCount(
                selectPerson: Int,
                chooseSingle: Boolean,
                checkedCallCarForOther: Boolean,
                callCarForOtherTelephoneNumber: String
            ) {
                isAgentCall = checkedCallCarForOther
                // The number is kept only while agent call is ticked, so unticking always discards
                // it.
                agentMobileNum = if (isAgentCall) callCarForOtherTelephoneNumber else ""
                if (isAgentCall) {
                    paxPublishClickUbt(HitchClickUbtLogValues.CLICK_HITCH_PAX_CALL_CAR_FOR_OTHER)
                }
                setPeopleCount(selectPerson)
                // Reads back peopleCount rather than selectPerson, so the page shows whatever
                // setPeopleCount stored.
                this@HitchPublishPassengerMainPresenterImpl.view.setPeopleCount(peopleCount)
                val displayNum =
                    if (checkedCallCarForOther) "代叫，${selectPerson}人" else "$selectPerson" + "人"
                this@HitchPublishPassengerMainPresenterImpl.view.showTimeText(displayNum)
                // Any count above 2 forces carpoolType to 0, and dropping back to 1 or 2 here does
                // not restore it.
                if (selectPerson > 2){
                    carpoolType = 0
                }
                // Only exactly 4 people also turns carpool off and redraws the time selector; a
                // count of 3 changes carpoolType without redrawing.
                if (selectPerson == 4) {
                    isCarpoolState = false
                    this@HitchPublishPassengerMainPresenterImpl.view.showTimeSelector(
                        isCarpoolState,
                        carpoolType,
                        true
                    )
                }
                checkLimit()
                paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_PERSON_CONFIRM, isFirstShown)
            }

            override fun dataChangedCallCarForOther(
                checkedCallCarForOther: Boolean,
                callCarForOtherTelephoneNumber: String,
                errorMsgCallCarFoOther: String,
                errorCodeCallCarForOther: Int
            ) {
                agentCallErrorMsg = errorMsgCallCarFoOther
                if (checkedCallCarForOther && callCarForOtherTelephoneNumber.length == 11) {
                    // only the latest entered number is handled
                    agentRequestJob?.cancel()
                    // Here `view` is the local dialog, not the presenter's view: the local val
                    // shadows the property, which is why selectCount reaches the page through
                    // this@HitchPublishPassengerMainPresenterImpl.
                    agentRequestJob = coroutine.launch {
                        isAgentCall = true
                        agentMobileNum = callCarForOtherTelephoneNumber
                        agentCallErrorMsg = ""
                        view.updateCallCarForOther(isAgentCall, true, agentMobileNum, agentCallErrorMsg, 0)
                    }
                } else if (!checkedCallCarForOther && (errorCodeCallCarForOther == -1) && callCarForOtherTelephoneNumber.isNotEmpty()) {
                    isAgentCall = false
                    agentMobileNum = ""
                    agentCallErrorMsg = ""
                    view.updateCallCarForOther(isAgentCall, true, agentMobileNum, agentCallErrorMsg, 0)
                }
            }
        })
    }

    override fun chooseThanksFee() {
        getThanksFeeDialog().confirmClick {
            thanksFee = getThanksFeeDialog().getThanksFee()
            // For example, a fee of 5 sets the "1" marker and a fee of 0 sets the "no fee" marker.
            thanksFeeFrom = if (thanksFee > 0) {
                PUBLISH_THANKSFEE_FROM_YES
            } else {
                PUBLISH_THANKSFEE_FROM_NO
            }
            view.updatePeopleCount(thanksFee)
            checkLimit()
            paxPublishClickUbt(
                HitchClickUbtLogValues.CLICK_PAX_START_THANKS_FEE_CONFIRM,
                thanksfee = thanksFee.toString()
            )
        }
        getThanksFeeDialog().setCancelCallback {
            // Logs the dialog's current value, which may differ from the stored thanksFee because
            // cancelling does not save it.
            paxPublishClickUbt(
                HitchClickUbtLogValues.CLICK_PAX_START_THANKS_FEE_CLOSE,
                thanksfee = getThanksFeeDialog().getThanksFee().toString()
            )
        }
        // Seeds the dialog with the stored fee so it reopens showing the last confirmed value.
        getThanksFeeDialog().thanksFee = thanksFee
        getThanksFeeDialog().show()
        // Fires on every dismissal, both confirm and cancel, so the fee text is always refreshed
        // from getThanksFee().
        getThanksFeeDialog().setOnDismissListener {
            view.setThanksFeeText(getThanksFee())
        }
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_THANKS_FEE)
    }

    fun comfortableClickEvent() {
        isTaxiSelected = false
        isDiscountPoolSelected = false
        isCarpoolState = true
        mChangeModelByUser = true
        carpoolType = 1
        this.view.showTimeSelector(isCarpoolState, carpoolType, false)
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_COMFORT_POOL)
    }

    /**
     * Unlike the comfort and exclusive modes, this leaves isCarpoolState, carpoolType and the time
     * selector unchanged.
     */
    fun discountPoolClickEvent() {
        isDiscountPoolSelected = true
        isTaxiSelected = false
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PAX_CREATE_JOURNEY_CARPOOL)
    }

    fun exclusiveClickEvent() {
        // When exclusive mode is unavailable, only a toast is shown and all mode state stays as it
        // was.
        if (!checkExclusiveUsable()) {
            context.showToast(getString(R.string.hitch_fun_undeveloped))
            return
        }
        isTaxiSelected = false
        isDiscountPoolSelected = false
        isCarpoolState = false
        mChangeModelByUser = true
        carpoolType = 0
        view.showTimeSelector(isCarpoolState, carpoolType, false)
        paxPublishClickUbt(HitchClickUbtLogValues.CLICK_PAX_START_EXCLUSIVE)
    }

    fun getHighWayModuleGreyScheme(init: Boolean? = false) {
        coroutine.launch {
            val keyList = listOf("pax.driver.highway.fee.scheme.a", "pax.driver.highway.fee.scheme.b")
            // This cast throws if the grey result is not a HashMap.
            val greyResult = HitchGreyConfigManager.fetchGreyConfig(keyList, getStartAddress()?.cityCode) as HashMap<*, *>
            highWayModuleGreyScheme =
                (greyResult[keyList[0]] as Boolean?) == true || (greyResult[keyList[1]] as Boolean?) == true
            // Only an explicit true runs the highway remark handling, and it runs after the grey
            // result arrives; null and false skip it.
            init?.takeIf { it }?.also {
                handleHighSpeedRemarkWithHighWayGreyScheme()
            }
        }
    }


}
