package com.cytavel.hitch.business.searchaddress.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

/** The user's home and company: shown, and set through the address search. */
interface FrequentAddressPresenter : BasePresenter {

    fun loadAddresses()

    fun selectHomeAddress()

    fun selectCompanyAddress()

    interface View {
        /** Neither is set: the rows ask to set them. */
        fun showDefaultAddresses()

        fun setHomeAddress(homeInfo: SearchHisInfo)

        fun setCompanyAddress(companyInfo: SearchHisInfo)
    }
}
