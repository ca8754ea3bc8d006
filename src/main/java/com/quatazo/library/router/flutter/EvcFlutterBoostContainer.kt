/*
 * Hosts a Flutter page in an activity that sets a dark status-bar font on each resume; both static
 * starters pass the page url and params to FlutterActivityOpenHelper with this class as the
 * target.
 */
package com.quatazo.library.router.flutter

import android.app.Activity
import android.content.Context
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity

class EvcFlutterBoostContainer : FlutterHostActivity(){

    override fun onPostResume() {
        super.onPostResume()
        // Runs after super on every resume, so the dark status-bar font is reapplied each time the
        // screen returns.
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    companion object{
        /**
         * activity 使用
         */
        @JvmStatic
        fun start(
            activity: Activity,
            url: String,
            urlParams: Map<String, Any>?,
            requestCode: Int
        ) {
            // Passes requestCode so the calling activity can get a result back; startFromContext
            // has no such code.
            FlutterActivityOpenHelper.openActivity(
                    activity,
                    EvcFlutterBoostContainer::class.java,
                    url,
                    urlParams,
                    requestCode
            )
        }

        /**
         * 非activity 使用
         */
        @JvmStatic
        fun startFromContext(
            context: Context,
            url: String,
            urlParams: Map<String, Any>?
        ) {
            FlutterActivityOpenHelper.openActivity(
                    context,
                    EvcFlutterBoostContainer::class.java,
                    url,
                    urlParams
            )
        }
    }
}
