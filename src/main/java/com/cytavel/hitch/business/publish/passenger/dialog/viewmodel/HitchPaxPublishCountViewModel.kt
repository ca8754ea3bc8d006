package com.cytavel.hitch.business.publish.passenger.dialog.viewmodel

import android.app.Application
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishCountUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishCountUIState
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.PaxPublishChoosePaxCountItemState
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UISingleEvent

/**
 * The people count dialog: how many adults (type 1), children (2) and young children (3) travel,
 * and whether the trip is booked for someone else (whose phone is then asked for).
 * Minors ride only with an adult: with minors and no adult the confirm button is greyed and the
 * trip cannot be booked for someone else.
 */
class HitchPaxPublishCountViewModel(application: Application) :
    MVIAndroidViewModel<HitchPaxPublishCountUIState, HitchPaxPublishCountUIAction, UISingleEvent>(application) {

    private var adultCount = 0
    private var childrenCount = 0
    private var youngChildrenCount = 0
    private var proxyPaxContact = ""
    private var configModel: HitchPaxCountConfigModel? = null
    private var inCity = false
    private var journeyMile = 0
    private var popType = 1
    private var depCity = ""
    private var agentCall = false
    private var msgCallCarForOther = ""
    private var errorCodeCallCarForOther = 0

    override fun initState() = HitchPaxPublishCountUIState()

    fun setAdultCount(count: Int) { adultCount = count; refresh() }
    fun setChildrenCount(count: Int) { childrenCount = count; refresh() }
    fun setYoungChildrenCount(count: Int) { youngChildrenCount = count; refresh() }
    fun setProxyPaxContact(contact: String) {
        proxyPaxContact = contact
        // a phone given at the start means the trip was booked for someone else before
        if (contact.isNotEmpty()) agentCall = true
        refresh()
    }
    fun setConfigModel(model: HitchPaxCountConfigModel?) { configModel = model; refresh() }
    fun setInCity(inCity: Boolean) { this.inCity = inCity }
    fun setJourneyMile(mile: Int) { journeyMile = mile }
    fun setPopType(type: Int) { popType = type }
    fun setDepCity(city: String) { depCity = city }

    fun getAdultCount() = adultCount
    fun getChildrenCount() = childrenCount
    fun getYoungChildrenCount() = youngChildrenCount
    fun getProxyPaxContact() = proxyPaxContact
    fun getPopType() = popType
    fun getJourneyMile() = journeyMile
    fun getDepCity() = depCity
    fun isCrossCity() = !inCity
    fun getAgentCallFlag() = agentCall
    fun getMsgCallCarForOther() = msgCallCarForOther
    fun getErrorCodeCallCarForOther() = errorCodeCallCarForOther

    override fun handleAction(action: HitchPaxPublishCountUIAction) {
        when (action) {
            is HitchPaxPublishCountUIAction.PaxCountUpdate -> {
                when (action.paxType) {
                    TYPE_ADULT -> adultCount = action.count
                    TYPE_CHILD -> childrenCount = action.count
                    TYPE_YOUNG_CHILD -> youngChildrenCount = action.count
                }
            }
            is HitchPaxPublishCountUIAction.IsAgentCall -> agentCall = action.isAgentCall
            is HitchPaxPublishCountUIAction.updateAgentCallPhoneNum -> {
                agentCall = action.checkedCallCarForOther
                proxyPaxContact = action.callCarForOtherTelephoneNumber
                msgCallCarForOther = action.errorMsgCallCarFoOther
                errorCodeCallCarForOther = action.errorCodeCallCarForOther
            }
        }
        refresh()
    }

    private fun refresh() {
        val minors = childrenCount + youngChildrenCount
        val noAdultWithMinors = adultCount == 0 && minors > 0
        val items = configModel?.items?.takeIf { it.isNotEmpty() }?.map {
            PaxPublishChoosePaxCountItemState(it.itemType, it.peopleName ?: defaultName(it.itemType), it.peopleDesc ?: "", countOf(it.itemType))
        } ?: listOf(TYPE_ADULT, TYPE_CHILD, TYPE_YOUNG_CHILD).map {
            PaxPublishChoosePaxCountItemState(it, defaultName(it), "", countOf(it))
        }
        refreshUIState(
            HitchPaxPublishCountUIState(
                title = configModel?.mainTitle.takeUnless { it.isNullOrEmpty() } ?: "选择出行人数",
                subTitle = configModel?.subTitle.takeUnless { it.isNullOrEmpty() } ?: "儿童也算作乘车人",
                paxCountLatest = items,
                agentString = "为他人叫车",
                isCanAgentCall = !noAdultWithMinors,
                isAgentCallSwitchOpen = agentCall,
                paxPhoneString = proxyPaxContact,
                errorMsgCallCarForOther = msgCallCarForOther,
                errorCodeCallCarForOther = errorCodeCallCarForOther,
                buttonAshOrNot = adultCount + minors == 0 || noAdultWithMinors
            )
        )
    }

    private fun countOf(type: Int) = when (type) {
        TYPE_ADULT -> adultCount
        TYPE_CHILD -> childrenCount
        TYPE_YOUNG_CHILD -> youngChildrenCount
        else -> 0
    }

    private fun defaultName(type: Int) = when (type) {
        TYPE_ADULT -> "成人"
        TYPE_CHILD -> "儿童"
        else -> "婴幼儿"
    }

    companion object {
        const val TYPE_ADULT = 1
        const val TYPE_CHILD = 2
        const val TYPE_YOUNG_CHILD = 3
    }
}
