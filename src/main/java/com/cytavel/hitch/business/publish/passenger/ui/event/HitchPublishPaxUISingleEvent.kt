package com.cytavel.hitch.business.publish.passenger.ui.event

import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxDateTimeModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkModel
import com.cytavel.mvi.core.UISingleEvent

/** What the passenger's publish page does once, at the view model's word. */
sealed class HitchPublishPaxUISingleEvent : UISingleEvent {
    data class ShowToast(val msg: String) : HitchPublishPaxUISingleEvent()

    /** An unpaid cancellation fee blocks publishing: show it. */
    data class ShowBlamedDialog(val journeyInfo: UnpaidJourneyItem) : HitchPublishPaxUISingleEvent()

    object CheckUnpaidOrder : HitchPublishPaxUISingleEvent()

    object LauncherConfirmPhone : HitchPublishPaxUISingleEvent()

    data class LauncherEpidemicSituation(val msg: String) : HitchPublishPaxUISingleEvent()

    object ShowCertifyDialog : HitchPublishPaxUISingleEvent()

    data class ShowCancelOverrunDialog(val msg: String) : HitchPublishPaxUISingleEvent()

    data class PaxPublishSuccess(val publishInfo: PassengerOrderDetail) : HitchPublishPaxUISingleEvent()

    data class LauncherTaxiPublish(val uri: String) : HitchPublishPaxUISingleEvent()

    data class FlutterOpen(val path: String, val params: Map<String, Any>) : HitchPublishPaxUISingleEvent()

    data class SkuPriceDetailClick(val price: String) : HitchPublishPaxUISingleEvent()

    data class ShowPeopleDialog(val model: HitchPaxCountModel, val ubtParams: HashMap<String, String>) : HitchPublishPaxUISingleEvent()

    data class ShowRemarkDialog(val model: HitchPaxRemarkModel, val ubtParams: HashMap<String, String>) : HitchPublishPaxUISingleEvent()

    data class ShowTimeDialog(
        val model: HitchPaxDateTimeModel,
        val needShowPeopleDialog: Boolean = false,
        val trackParams: HashMap<String, String> = hashMapOf()
    ) : HitchPublishPaxUISingleEvent()

    object VerificationPhone : HitchPublishPaxUISingleEvent()
}
