/*
 * Describes one homepage module by its key and turns it into a view: loadView asks the router for
 * a BaseView under that key, then passes the module's cache flag and data to it.
 */
package com.cytavel.homepage.model

import android.text.TextUtils
import com.cytavel.adapter.compose.BaseView
import com.cytavel.router.HelloRouter
import java.io.Serializable

data class ModuleEntity (
        var moduleKey: String?=null,
        var moduleName: String?=null,
        var needCache: Boolean? = null,
        var moduleData:Any?=null
): Serializable {

    /**
     * Body property, so it is not part of equals, hashCode or copy.
     */
    var dslUrl: String? = null

    fun getRealModuleType():String?{
        return moduleKey
    }

    fun loadView():BaseView?{
        val baseView = HelloRouter.getService(BaseView::class.java, getRealModuleType())
        // When the router returns null, nothing is configured and null is returned.
        if(null != baseView){
            baseView.tagName = moduleKey
            baseView.setNeedCache(needCache ?: false)
            baseView.withData(moduleData)
        }
        return baseView
    }

    fun showIgnore():Boolean{
        // TextUtils.equals treats a null moduleKey as unequal, so null gives false.
        return TextUtils.equals(moduleKey, "homepage_remind") || TextUtils.equals(moduleKey, "homepage_marketing") || TextUtils.equals(moduleKey, "homepage_keyposition")
    }
}
