/*
 * Opens Flutter pages by route path inside FlutterHostActivity; the two helpers pass fixed routes.
 */
@file:JvmName("HomeFlutterEntryKt")

package com.cytavel.homepage

import android.content.Context
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity

fun openMoreTab(context: Context?) {
    openFlutterPage(context, TAB_MORE_URL)
}

fun openSwitchCity(context: Context?) {
    openFlutterPage(context, SWITCH_CITY_URL)
}

const val TAB_MORE_URL = "/homepage/tab_more"
const val SWITCH_CITY_URL = "/homepage/switchCity"

/**
 * A null context is ignored and nothing opens; no extra arguments are passed.
 */
fun openFlutterPage(context: Context?, url: String) {
    context ?: return
    FlutterActivityOpenHelper.openActivity(context, FlutterHostActivity::class.java, url, null)
}
