package com.cytavel.hitch.business.order.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitchplatform.web.HitchWebStarter

/** Tells the driver that a passenger's unpaid fare is being recovered for them. */
class DriverPaymentRecoverDialog : HitchSimpleDialog() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val data = arguments?.getSerializable(KEY_DATA) as? DriverPaymentRecoverEntity
        bind(data?.title, data?.content, null, data?.buttonText, null, {
            data?.jumpUrl?.takeIf { it.isNotEmpty() }?.let { HitchWebStarter.start(requireContext(), it) }
        })
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        private const val KEY_DATA = "data"

        @JvmStatic
        fun newInstance(data: DriverPaymentRecoverEntity): DriverPaymentRecoverDialog =
            DriverPaymentRecoverDialog().apply { arguments = Bundle().apply { putSerializable(KEY_DATA, data) } }
    }
}
