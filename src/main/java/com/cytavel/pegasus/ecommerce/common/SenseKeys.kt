package com.cytavel.pegasus.ecommerce.common

/**
 * A goods feed is placed by its sense key, "<channel>_<page>" (e.g. "home_waterfall"); the
 * analytics ids of the feed derive from it. An empty key is the home page's waterfall.
 */
private fun parts(senseKey: String): Pair<String, String> {
    val key = senseKey.ifBlank { "home_waterfall" }
    val channel = key.substringBefore('_')
    val page = key.substringAfter('_', "waterfall")
    return channel to page
}

fun senseKeyChannel(senseKey: String): String = parts(senseKey).first

fun senseKeyPageId(senseKey: String): String = "hellomall_" + parts(senseKey).let { "${it.first}_${it.second}" }

fun senseKeyPageName(senseKey: String): String = "hellomall_app" + parts(senseKey).let { "${it.first}_${it.second}" }

fun senseKeyItemName(senseKey: String): String = "hellomall_item_" + parts(senseKey).first
