package com.cytavel.flutter.platform.android.flutterboost

import android.content.Intent
import com.idlefish.flutterboost.containers.BoostFlutterActivity

/**
 * The app's page for a Flutter page (the "url" extra names it, "url_param" carries its
 * parameters). A result a native page returns to it goes through [FlutterBoostWrapper].
 */
open class FlutterHostActivity : BoostFlutterActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        FlutterBoostWrapper.instance.onActivityResult(requestCode, resultCode, data)
    }
}
