/*
 * Implements the network diagnosis presenter on AbstractPresenter, handing it both the context and
 * the view.
 */
package com.cytavel.travel.business.networkdiagnosis.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.travel.ubt.TravelPageViewConst.PV_NETWORK_DIAGNOSIS

class NetworkDiagnosisPresenterImpl(context: Context, val view: NetworkDiagnosisPresenter.View):
        AbstractPresenter(context, view), NetworkDiagnosisPresenter{

    /**
     * Records the network diagnosis page view once per presenter instance, at construction time.
     */
    init {
        UbtUtil.addPlatformPageView(PV_NETWORK_DIAGNOSIS)
    }
}
