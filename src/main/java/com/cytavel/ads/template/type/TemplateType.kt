/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): a template type name.
 */
package com.cytavel.ads.template.type

/** The name of a template type, as the ad's creative names it (e.g. "temp_img", "temp_video"). */
data class TemplateType(val type: String)
