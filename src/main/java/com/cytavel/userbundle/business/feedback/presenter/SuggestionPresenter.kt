package com.cytavel.userbundle.business.feedback.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

/** Writing a suggestion: the business it is about, its topics, text and pictures. */
interface SuggestionPresenter {

    fun initData(businessType: Int, businessName: String?, businessLabels: List<String>?, imageKey: String?)

    fun onChangeBizClick()

    fun onBizSelected(businessType: Int, businessName: String?, businessLabels: List<String>?)

    fun onLabelToggled(label: String, selected: Boolean)

    fun onSubmit(content: String, imagePaths: List<String>)

    interface View : ErrorMessageView, LoadingView, MessageView {
        fun addImage(imagePath: String)
        fun showBizName(name: String)
        fun showBizLabels(labels: List<String>)
        fun navigateToSelectBusiness(type: Int)
        fun closeActivity()
    }
}
