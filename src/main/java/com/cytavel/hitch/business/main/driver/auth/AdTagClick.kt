/*
 * Handles a tap on a home-page ad whose view tag holds a pair of redirect URL and tracking record.
 * The work waits until the fragment is resumed, then opens the URL and logs the click separately.
 * A tag that is not a Pair makes the tap do nothing.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.router.HelloRouter
import java.util.Locale

internal class AdTagClick(
    private val fragment: HitchDriverAuthSuccessFragmentNew,
    private val view: View
) : Function0<Unit> {
    override fun invoke() {
        fragment.lifecycleScope.launchWhenResumed {
            val (redirectUrl, record) = view.tag as? Pair<*, *> ?: return@launchWhenResumed

            (redirectUrl as? String)?.let { url ->
                fragment.activity?.let {
                    val uri = try {
                        Uri.parse(url)
                    } catch (e: Throwable) {
                        null
                    }
                    // A parse failure or a missing scheme gives an empty scheme, which goes to the
                    // router. Lowercasing lets "HTTPS" match the web branch.
                    val scheme = uri?.scheme.orEmpty().lowercase(Locale.getDefault())
                    // Navigation errors are caught and printed, so the click below is still
                    // tracked.
                    try {
                        when {
                            TextUtils.equals("http", scheme)
                                    || TextUtils.equals("https", scheme) -> {
                                HitchWebStarter.start(it, url)
                            }
                            else -> {
                                HelloRouter.navigate(it, url)
                            }
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }

            (record as? Pair<*, *>)?.let { pair ->
                val taskId = pair.first as? String ?: ""
                // Either id that is missing or not a String is sent as an empty string.
                val childTaskId = pair.second as? String ?: ""
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HOMEPAGE_AD,
                    "task_id" to taskId,
                    "child_task_id" to childTaskId)
            }
        }
    }
}
