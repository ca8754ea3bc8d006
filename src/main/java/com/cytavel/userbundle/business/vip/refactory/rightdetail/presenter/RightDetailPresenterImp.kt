package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.vip.refactory.VipRightsAction
import com.cytavel.userbundle.business.vip.refactory.VipService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

class RightDetailPresenterImp(context: Context, private val view: RightDetailPresenter.View) :
    AbstractMustLoginPresenter(context, view), RightDetailPresenter {

    override fun loadData() {
        val levelGuid = (context as? android.app.Activity)?.intent?.getStringExtra(EXTRA_LEVEL_GUID)
        coroutine.launch {
            val response = UserNetClient.createService(VipService::class.java)
                .getRights(VipRightsAction(levelGuid)).await()
            val data = response.data
            if (response.isSuccess && data != null) {
                view.setData(data.properties, data.currentIndex, data.levelGuid)
            } else {
                onFailed(response.code, response.msg)
            }
        }
    }

    companion object {
        const val EXTRA_LEVEL_GUID = "levelGuid"
    }
}
