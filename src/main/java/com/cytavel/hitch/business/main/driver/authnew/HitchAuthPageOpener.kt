package com.cytavel.hitch.business.main.driver.authnew

import android.content.Context
import androidx.fragment.app.Fragment
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendCommonParams
import com.cytavel.hitch.utils.appendParams
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * Opens the driver certification page [path] of the hitch H5 site, with the user's common parameters and then
 * [params]; nothing opens once [fragment], when given, has left its page.
 */
internal fun openAuth(context: Context, path: String, params: List<Pair<String, String>>, fragment: Fragment? = null) {
    if (fragment != null && !fragment.isAdded) return
    HitchWebStarter.start(context, appendParams(appendCommonParams(HitchH5Helper.getH5Url(path)), params))
}

/** Opens the certification page [path] that takes the driver's second car (the same H5 site). */
internal fun openTwoCarAuth(context: Context, path: String, params: List<Pair<String, String>>) {
    openAuth(context, path, params)
}
