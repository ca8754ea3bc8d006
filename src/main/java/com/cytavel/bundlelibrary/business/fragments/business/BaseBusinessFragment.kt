package com.cytavel.bundlelibrary.business.fragments.business

import com.cytavel.bundlelibrary.business.fragments.BaseFragment

/** Base of a business's page in the travel page's tabs: showing and hiding follow the tab. */
abstract class BaseBusinessFragment : BaseFragment(), IBusinessFragment {

    override fun onFragmentShow() {
        super.onFragmentShow()
        onBusinessShow()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        onBusinessHide()
    }

    override fun onBusinessShow() {}

    override fun onBusinessHide() {}

    override fun openBusinessSearch() {}
}
