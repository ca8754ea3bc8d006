package com.cytavel.routerprotocol.service.hitch

import androidx.fragment.app.Fragment

/**
 * 顺风车模块对外提供的业务服务（路由 key "HitchModuleServiceImplKey"）
 */
interface IHitchBusinessService {

    /**
     * 按类型取顺风车模块的页面，例如 817 会话列表、818 司机首页；未知类型返回 null
     */
    fun getFragment(type: Int): Class<out Fragment>?
}
