package com.cytavel.freight.hybrid

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.Utils
import com.carkey.hybrid.JsCallProto
import com.cytavel.freight.web.FreightWebStarter
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.driverauth.model.ServiceCallContext
import com.cytavel.routerprotocol.service.driverauth.services.BaseDriverAuthCommonMethodImpl

/**
 * 货运司机认证 H5 的通用方法：认证流程结束回到货运首页、被踢下线时退出登录。
 * 其余方法沿用默认实现（不处理）。
 */
class FreightDriverAuthCommonMethod : BaseDriverAuthCommonMethodImpl() {

    /**
     * 回到司机首页：打开货运首页tab，首页会重新拉取认证状态
     */
    override fun jumpToDriverHome(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        FreightWebStarter.openHome(Utils.getApp())
        return true
    }

    /**
     * 被踢下线：广播退出登录并打开登录页
     */
    override fun kickLogout(callContext: ServiceCallContext?, jsCallProto: JsCallProto): Boolean {
        val app = Utils.getApp()
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.cytavel.logout.action"))
        HelloRouter.navigate(app, "/user/login")
        return true
    }
}
