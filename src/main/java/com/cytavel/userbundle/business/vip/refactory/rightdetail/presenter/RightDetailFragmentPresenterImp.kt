package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.vip.refactory.VipGiftAction
import com.cytavel.userbundle.business.vip.refactory.VipRightsAction
import com.cytavel.userbundle.business.vip.refactory.VipService
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * [arguments] hold the right ("property") and its level ("levelGuid").
 */
class RightDetailFragmentPresenterImp(
    context: Context,
    private val view: RightDetailFragmentPresenter.View,
    arguments: Bundle?
) : AbstractMustLoginPresenter(context, view), RightDetailFragmentPresenter {

    private var property: PropertyEntity? = arguments?.getSerializable(ARG_PROPERTY) as? PropertyEntity
    private val levelGuid: String? = arguments?.getString(ARG_LEVEL_GUID)

    override fun loadData() {
        property?.let { view.showProperty(it) }
    }

    override fun refreshData() {
        coroutine.launch {
            val response = UserNetClient.createService(VipService::class.java)
                .getRights(VipRightsAction(levelGuid)).await()
            val fresh = response.data?.properties?.firstOrNull { it.propGuid == property?.propGuid }
            if (fresh != null) {
                property = fresh
                view.showProperty(fresh)
            }
        }
    }

    override fun receiveGift() {
        coroutine.launch {
            val response = UserNetClient.createService(VipService::class.java)
                .receiveGift(VipGiftAction(property?.propGuid, levelGuid)).await()
            val gift = response.data
            if (response.isSuccess && gift != null) {
                property?.isGiftTaken = true
                view.showGiftResult(gift, property)
            } else {
                onFailed(response.code, response.msg)
            }
        }
    }

    companion object {
        const val ARG_PROPERTY = "property"
        const val ARG_LEVEL_GUID = "levelGuid"
    }
}
