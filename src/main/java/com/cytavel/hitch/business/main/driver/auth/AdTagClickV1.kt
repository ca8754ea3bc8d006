/*
 * Once the fragment is resumed, reads the view's tag as a pair holding a link and a pair of ids.
 * It opens the link, then tracks a homepage ad click. The two parts work independently, so a tag
 * whose first element is not a string is still tracked.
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

/**
 * Once resumed, opens the link carried in the view's tag and tracks the ad click.
 */
internal class AdTagClickV1(
    private val fragment: HitchDriverAuthSuccessFragmentV1,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        // launchWhenResumed holds the block until the fragment is resumed, so a click made while
        // paused is acted on later.
        fragment.lifecycleScope.launchWhenResumed {
            (view.tag as? Pair<*, *>)?.let {
                (it.first as? String)?.let { url ->
                    fragment.activity?.let { activity ->
                        val uri = try {
                            Uri.parse(url)
                        } catch (t: Throwable) {
                            // A parse failure becomes null, so the scheme falls back to empty and
                            // the link goes to the router.
                            null
                        }

                        // Lowercasing lets a link starting with "HTTPS" still open in the web
                        // starter.
                        val scheme = uri?.scheme?.lowercase(Locale.getDefault()) ?: ""

                        try {
                            if (TextUtils.equals("http", scheme) || TextUtils.equals(
                                    "https",
                                    scheme
                                )
                            ) {
                                HitchWebStarter.start(activity, url)
                            } else {
                                HelloRouter.navigate(activity, url)
                            }
                        } catch (t: Throwable) {
                            // Opening failures are printed and swallowed, so tracking below still
                            // runs.
                            t.printStackTrace()
                        }
                    }
                }

                (it.second as? Pair<*, *>)?.let {
                    // Ids that are missing or not strings are sent as empty strings.
                    val firstId = it.first as? String ?: ""
                    val lastId = it.second as? String ?: ""
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HOMEPAGE_AD,
                        "task_id" to firstId,
                        "child_task_id" to lastId
                    )
                }
            }
        }
    }
}
