package com.cytavel.moped.platform.route.services

import com.cytavel.moped.platform.flutter.router.MopedFlutterRouter
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * The moped module's routing for Flutter pages (sparrow "oho/router"): {"path", "params"} opens
 * the page [MopedFlutterRouter] names; the callback hears {"success"}.
 */
@SparrowService("oho/router")
class HBRideSparrowRouterService : BaseSparrowService() {

    @SparrowMethod("routeFlutter")
    fun routeFlutter(entity: ServiceEntity) = route(entity) { path, params -> MopedFlutterRouter.routeFlutter(entity.context, path, params) }

    @SparrowMethod("routeFlutterNoResult")
    fun routeFlutterNoResult(entity: ServiceEntity) =
        route(entity) { path, params -> MopedFlutterRouter.routeFlutterNoResult(entity.context, path, params) }

    @SparrowMethod("openRidingActivity")
    fun openRidingActivity(entity: ServiceEntity) =
        route(entity) { path, params -> MopedFlutterRouter.openRidingActivity(entity.context, path, params) }

    private fun route(entity: ServiceEntity, open: (String, MutableMap<String, Any>) -> Unit) {
        val path = entity.params["path"] as? String
        val context = entity.context
        if (path.isNullOrEmpty() || context == null) {
            entity.callback?.onCallback(mapOf("success" to false))
            return
        }
        @Suppress("UNCHECKED_CAST")
        val params = HashMap((entity.params["params"] as? Map<String, Any>) ?: emptyMap())
        open(path, params)
        entity.callback?.onCallback(mapOf("success" to true))
    }
}
