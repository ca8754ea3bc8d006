package com.cytavel.moped.platform.flutter.activity

import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity

/** The riding (moped) Flutter pages' own activity: the target path comes in the page's parameters. */
class OhoRidingBoostActivity : FlutterHostActivity()
