/*
 * Opens a driver's user page from the values Flutter sends in nativeContext. Each value is read
 * with a type check and a default, then passed to the UserPageStarter builder. Any exception
 * during that builds or opens the page is turned into false.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.userpage.UserPageStarter
import kotlinx.coroutines.CoroutineScope

class HitchDriverHomepageHandler : IHitchFlutterUrlHandler {
    override fun handle(
        context: Context,
        coroutineScope: CoroutineScope,
        url: String,
        nativeContext: Map<String, Any>?,
        isFinishActivity: Int,
        complete: Map<String, Any>?
    ): Boolean{
        // Without nativeContext the route is reported as unhandled.
        nativeContext ?: return false

        return try {

            // A missing key or a value of another type falls back to the default. For example, an
            // orderStatus that arrives as a Long becomes 0.
            val driverId = nativeContext["driverId"] as? String ?: ""
            val driverGuid = nativeContext["driverGuid"] as? String ?: ""
            val orderStatus = nativeContext["orderStatus"] as? Int ?: 0
            val driverUserGuid = nativeContext["driverUserGuid"] as? String ?: ""
            val orderId = nativeContext["orderId"] as? String ?: ""

            UserPageStarter
                .create(context)
                .setIdentity(2)
                .setUserId(driverId)
                .setOrderGuid(orderId)
                .setDriverGuid(driverGuid)
                .setUserType(orderStatus)
                .setUserGuid(driverUserGuid)
                .openViewDetails()

            true
        } catch (e: Exception) {
            // Any builder or start failure is caught here and reported as unhandled rather than
            // thrown to FlutterModule.
            e.printStackTrace()
            false
        }
    }
}
