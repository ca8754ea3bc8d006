/*
 * Part of the ad SDK's stand-in (shows no third-party ad; see com.cytavel.ads.HBMobileAds): an image load result.
 */
package com.cytavel.ads.base

interface ImageLoadListener {
    fun success()
    fun fail(message: String?)
}
