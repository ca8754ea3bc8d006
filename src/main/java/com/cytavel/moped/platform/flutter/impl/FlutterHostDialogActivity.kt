/*
 * Subclasses FlutterHostActivity without adding or overriding any members.
 */
package com.cytavel.moped.platform.flutter.impl

import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity

class FlutterHostDialogActivity : FlutterHostActivity() {

}
