package com.cytavel.hitch.business.order.navigation.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.jingyao.freight.R

/** Whom the driver picks up first on a pooled trip: this passenger, or the other one. */
class AutoRoutePassengerDialog : HitchSimpleDialog() {

    interface SelectCallBack {
        fun onSelect(selectOther: Boolean)
    }

    private var callBack: SelectCallBack? = null

    fun setSelectCallBack(callBack: SelectCallBack) {
        this.callBack = callBack
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val entity = arguments?.getSerializable(KEY_ENTITY) as? HitchMapNavigationEntity
        bind(
            getString(R.string.hitch_auto_route_title),
            listOfNotNull(entity?.currentPaxOrderInfo?.name, entity?.otherPaxOrderInfo?.name).joinToString(" / "),
            getString(R.string.hitch_auto_route_other), getString(R.string.hitch_auto_route_self),
            { callBack?.onSelect(true) }, { callBack?.onSelect(false) }
        )
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val KEY_ENTITY = "entity"

        @JvmStatic
        fun createDialog(entity: HitchMapNavigationEntity, cancelable: Boolean): AutoRoutePassengerDialog =
            AutoRoutePassengerDialog().apply {
                isCancelable = cancelable
                arguments = Bundle().apply { putSerializable(KEY_ENTITY, entity) }
            }
    }
}
