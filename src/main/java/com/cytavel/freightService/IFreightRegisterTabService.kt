package com.cytavel.freightService

import android.content.Context

/**
 * 货运底部tab注册服务，由门户页通过路由的 ServiceLoader 取得（key "freight"）。
 * 门户页先对每个服务调用 registerTabBasicInfo，再调用 registerPageTab。
 */
interface IFreightRegisterTabService {

    /**
     * 注册每个tab的标题、图标和顺序
     */
    fun registerTabBasicInfo(context: Context?)

    /**
     * 为已注册的tab绑定选中与取消选中的页面
     */
    fun registerPageTab(context: Context?)
}
