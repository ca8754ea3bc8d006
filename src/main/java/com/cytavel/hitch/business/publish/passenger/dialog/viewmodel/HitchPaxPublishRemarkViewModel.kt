/*
 * Builds and updates the state of a dialog for picking ride remarks. buildState turns the optional
 * config into titled groups of items and marks each item checked when its text is in
 * selectedContents. It also moves any preselected text in a single-option group out of
 * selectedContents into singleChoiceContent. Choose actions pass from handleAction through
 * dispatchUIAction to applyChooseItem, which only edits these fields and builds no new state.
 * configModel and selectedContents must be set before initState runs for earlier picks to show as
 * checked.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.viewmodel

import android.app.Application
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.ui.action.HitchPaxPublishRemarkUIAction
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.HitchPaxPublishRemarkUIState
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.RemarkItem
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.RemarkModel
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UISingleEvent

class HitchPaxPublishRemarkViewModel(application: Application) :
    MVIAndroidViewModel<HitchPaxPublishRemarkUIState, HitchPaxPublishRemarkUIAction, UISingleEvent>(application) {
    // 备注信息配置
    var configModel: HitchPaxRemarkConfigModel? = null
    var isReady = false
    // 所有的文案集合
    var allRemarkContents = arrayListOf<String>()
    // 选中的文案集合,都是选择后可修改的，单选可选可不选的文案列表
    var selectedContents = arrayListOf<String>()
    // 单选后不可以修改内容，单选的文案都放在这里
    var singleChoiceContent = ""
    // 自定义备注
    var customRemark: String = ""

    private fun applyChooseItem(content:String,title:String,isChoose:Boolean){
        // A null state ends the call.
        val currentState = uiState.value ?: return
        val remarksList = currentState.remarksList
        // Groups are matched by title, which is commentDesc or "" when that is missing; an unknown
        // title drops the action, and when two groups share a title the first one wins.
        val remarkModel = remarksList.find { it.title == title }?:return

        // For a single-choice group a checked content replaces the previous one, and unchecking
        // the current one clears it.
        if(remarkModel.isSingleChoice){
            // A single-choice pick is not checked against the group's items, so any content string
            // is stored as given.
            if(isChoose){
                singleChoiceContent = content
            }else if(singleChoiceContent == content){
                singleChoiceContent = ""
            }
        }else{
            // A multi-choice content has to be one of the group's items, or the action is ignored.
            // The contains checks keep each text in the list at most once.
            val remarkItem = remarkModel.remarkItems.find { it.content == content } ?: return
            if(isChoose){
                if(!selectedContents.contains(remarkItem.content)){
                    selectedContents.add(remarkItem.content)
                }
            }else{
                if(selectedContents.contains(remarkItem.content)){
                    selectedContents.remove(remarkItem.content)
                }
            }
        }

    }

    fun dispatchUIAction(action:HitchPaxPublishRemarkUIAction){
        when(action){
            is HitchPaxPublishRemarkUIAction.ChooseItemUpdate -> applyChooseItem(action.content,action.title,action.checked)
        }
    }

    fun buildState():HitchPaxPublishRemarkUIState{
        // This default, with no groups, is returned unchanged when configModel is null.
        var uiState = HitchPaxPublishRemarkUIState(title = "更多乘车备注",desc = "如有以下情况，请如实告诉车主",remarksList = emptyList(),leftButtonText = "确认")
        configModel?.let { remarkConfigModel ->
            val title = remarkConfigModel.mainTitle.takeIf { !it.isNullOrEmpty() } ?: "更多乘车备注"
            val desc = remarkConfigModel.subTitle.takeIf { !it.isNullOrEmpty() } ?: "如有以下情况，请如实告诉车主"

            val remarkList = arrayListOf<RemarkModel>()
            remarkConfigModel.paxRemarkItems?.forEach {
                val remarkItemList = arrayListOf<RemarkItem>()
                it.comments?.forEach { remark ->
                    remarkItemList.add(RemarkItem(remark, selectedContents.contains(remark)))
                    // For example, with selectedContents ["A","B"] and A in a single-option group,
                    // singleChoiceContent becomes "A" and the list becomes ["B"]. A still shows as
                    // checked because its RemarkItem was added first. With several preselected
                    // texts in one such group, the last one wins.
                    if (it.singleOption == true) {
                        //记录单选的数值
                        if (selectedContents.contains(remark)) {
                            singleChoiceContent = remark
                            selectedContents.remove(remark)
                        }
                    }
                }
                remarkList.add(
                    RemarkModel(
                        it.commentDesc ?: "",
                        it.singleOption ?: false,
                        remarkItemList
                    )
                )
            }
            uiState = HitchPaxPublishRemarkUIState(
                title,
                desc,
                remarkList
            )
        }
        // Texts are appended without clearing allRemarkContents, so each call adds every item
        // again.
        uiState.remarksList.forEach {
            it.remarkItems.forEach { remarkItem ->
                allRemarkContents.add(remarkItem.content)
            }
        }
        return uiState
    }

    override fun initState(): HitchPaxPublishRemarkUIState {
      return buildState()
    }

    override fun handleAction(action: HitchPaxPublishRemarkUIAction) {
        dispatchUIAction(action)
    }

}
