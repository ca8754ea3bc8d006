/*
 * Hosts Flutter pages and pins their text to the default font scale, ignoring the system font
 * size. Static helpers open a named page in this activity with optional parameters, either for a
 * result or plainly.
 */
package com.cytavel.transitcode.flutter

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity

class TransitFlutterContainerActivity: FlutterHostActivity() {
    override fun getResources(): Resources {
        val resource = super.getResources()
        if (resource.configuration.fontScale != 1.0f) {
            // setToDefaults resets the whole configuration, not just fontScale, before it is
            // applied to these resources.
            val configuration = Configuration()
            configuration.setToDefaults() //无论字体设为多大，都还原回默认
            resource.updateConfiguration(configuration, resource.getDisplayMetrics())
        }
        return resource
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig?.fontScale != 1.0f) {
            // Reading resources runs the override above, so the scale is reset before the
            // superclass handles the change.
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    companion object {

        const val MY_CARD_PAGE = "moped/business/htr_my_card_page"

        fun openActivity(activity: Activity, pageName: String, params: Map<String, Any>?, requestCode: Int) {
            FlutterActivityOpenHelper.openActivity(activity, TransitFlutterContainerActivity::class.java, pageName, params, requestCode)
        }

        fun openActivity(context: Context, pageName: String, params: Map<String, Any>?) {
            FlutterActivityOpenHelper.openActivity(context, TransitFlutterContainerActivity::class.java, pageName, params)
        }

        fun openMyCardPage(context: Context?, param: Map<String, String>) {
            // A null context makes the call a silent no-op.
            if (context == null) {
                return
            }
            openActivity(context, MY_CARD_PAGE, param)
        }
    }

}
