/*
 * Routes to Flutter pages and logs a UBT event before each route. Three methods go through FRouter
 * under the handler key registered at init and pass the path inside the parameter map.
 * openRidingActivity instead starts OhoRidingBoostActivity directly with an Intent. Every method
 * writes the path into the caller's params map, so that map is changed after the call.
 */
package com.cytavel.moped.platform.flutter.router

import android.app.Application
import android.content.Context
import android.content.Intent

import com.cytavel.flutter.router.FRouter
import com.cytavel.flutter.router.URL
import com.cytavel.moped.platform.flutter.activity.OhoRidingBoostActivity
import com.cytavel.moped.platform.ubt.MopedFlutterRouteUbt
import com.cytavel.routerprotocol.service.ebike.ubt.EBikeMobUbtUtil
import com.idlefish.flutterboost.containers.BoostFlutterActivity

object MopedFlutterRouter {

    /**
     * Key under which MopedFlutterHandler is registered; every FRouter.navigate call here uses it.
     */
    private const val skipRouteName = "moped_flutter_n2f_skip_k"

    /**
     * 注册路由key名
     */
    init {
        // Runs once, when the object is first accessed, so the handler is registered before any
        // method here can navigate.
        FRouter.registerHandler(skipRouteName, MopedFlutterHandler())
    }

    /**
     * Boost框架
     * 路由flutter页面
     * @param context
     * @param path 跳转随行骑Flutter路由url
     * @param params 路由参数
     *
     * path跳参形式：
     * 如果需要显式的在url带上参数，需要把参数encode下
     * 例如：$path?customSkipFlutter=1&isRecordSubscription=2&tarCity=101&startDate=FlutterUtils.urlEncode(7.28)&onlySubscribePage=FlutterUtils.urlEncode(true)onlySubscribePage=false
     * 无需在url跳参，而可以置顶path,param
     * 例如：$path,customSkipFlutter=1&isRecordSubscription=2&tarCity=101&startDate=7.28&onlySubscribePage=true
     */
    fun routeFlutter(context: Context, path: String, params: MutableMap<String, Any> = mutableMapOf()) {
        // UBT
        val ubtEvent = MopedFlutterRouteUbt.MOPED_FLUTTER_ROUTER_UBT.apply {
            putBusinessInfo("url", path)
            // Only non-String values are logged, as text. For params tarCity=101 and name="a", the
            // event gets url and tarCity="101", and name is skipped.
            params.forEach {
                if (it.value !is String) {
                    putBusinessInfo(it.key, it.value.toString())
                }
            }
        }
        // The event is sent before the path key is added to params, so that key never reaches the
        // loop above.
        EBikeMobUbtUtil.onEvent(ubtEvent)

        // Flutter Path
        params["nativeSkipFlutterPath"] = path

        // 路由
        FRouter.navigate(context, URL(skipRouteName, params) ,0)
    }


    /**
     * Boost框架
     * 路由flutter页面
     * @param context
     * @param path 跳转随行骑Flutter路由url
     * @param params 路由参数
     * @param requestCode 路由跳转请求code
     */
    fun routeFlutterForResult(context: Context, path: String, params: MutableMap<String, Any> = mutableMapOf(),requestCode: Int) {
        // UBT
        val ubtEvent = MopedFlutterRouteUbt.MOPED_FLUTTER_ROUTER_UBT.apply {
            putBusinessInfo("url", path)
            params.forEach {
                if (it.value !is String) {
                    putBusinessInfo(it.key, it.value.toString())
                }
            }
        }
        EBikeMobUbtUtil.onEvent(ubtEvent)

        // Flutter Path
        params["url"] = path

        // 路由
        FRouter.navigate(context, URL(skipRouteName, params), requestCode)
    }

    /**
     * 路由flutter页面带参数无需回调
     * @param context
     * @param path 跳转随行骑Flutter路由url
     * @param params 路由参数
     */
    fun routeFlutterNoResult(context: Context, path: String, params: MutableMap<String, Any> = mutableMapOf()) {
        // Delegates with request code 0, so the path lands under the url key rather than
        // nativeSkipFlutterPath.
        routeFlutterForResult(context, path, params, 0)


    }

    /**
     * 路由flutter页面带参数无需回调
     * @param context
     * @param path 跳转随行骑Flutter路由url
     * @param params 路由参数
     */


    fun openRidingActivity(
        context: Context,
        path: String,
        params: MutableMap<String, Any> = mutableMapOf()
    ) {
        val ubtEvent = MopedFlutterRouteUbt.MOPED_FLUTTER_ROUTER_UBT.apply {
            putBusinessInfo("url", path)
            params.forEach {
                if (it.value !is String) {
                    putBusinessInfo(it.key, it.value.toString())
                }
            }
        }
        EBikeMobUbtUtil.onEvent(ubtEvent)


        //跳转到路由的目标路径
        params["_internal_ride_mobile_target_path"] = path
        //打开activity

        val intent = Intent(context, OhoRidingBoostActivity::class.java)
        // The path is sent twice: as the url extra, and inside url_param under the internal target
        // key.
        intent.putExtra("url", path)
        // 内置参数放进url_param
        val serializableMap =
            BoostFlutterActivity.SerializableMap()
        // The whole params map is wrapped, including any flag entry and the target path.
        serializableMap.setMap(params)
        intent.putExtra("url_param", serializableMap)
        if(context is Application) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on
            // Android; only Application contexts get it here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        //增加flag标签
        if(params["flag"] != null && params["flag"] is Int){
            // An Int under the flag key is added to the intent flags, for example
            // Intent.FLAG_ACTIVITY_CLEAR_TOP. Values of other types are ignored.
            intent.addFlags(params["flag"] as Int)
        }

        context.startActivity(intent)
    }
}
