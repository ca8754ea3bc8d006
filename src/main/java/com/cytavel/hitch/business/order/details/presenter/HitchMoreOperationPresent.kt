package com.cytavel.hitch.business.order.details.presenter

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.details.model.entity.ComplainErr
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus

/** The "more" sheet of an order: whether and how the user can complain about the trip. */
interface HitchMoreOperationPresent : BasePresenter {

    /** Asks the complaint status of trip [passengerJourneyId] ([complainType]: who complains) and tells the view. */
    fun getComplainText(passengerJourneyId: String, complainType: Int)

    /** Tells [callBack] whether the newer complaint flow is used. */
    fun checkComplainVersionNew(callBack: (Boolean) -> Unit)

    interface View : BaseView, ErrorMessageView {
        fun onComplainStatus(complainStatus: ComplainStatus?, complainText: String, complainVersionNew: Boolean, complainErr: ComplainErr?)

        fun setResult(resultCode: Int)

        fun setResult(resultCode: Int, data: Intent?)

        /** A sheet shows a failed request as a toast. */
        override fun showError(error: String) {
            (this as? Fragment)?.context?.let { Toast.makeText(it, error, Toast.LENGTH_SHORT).show() }
        }
    }
}
