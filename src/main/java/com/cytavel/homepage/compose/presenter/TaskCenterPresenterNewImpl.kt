/*
 * Extends the task-center presenter with another scene name for acceptance, a bounty detail page
 * link and a dialog instead of a toast once awards are claimed. getDetailLinkUrl and the dialog's
 * button share one lazily built link, whose path gains an environment segment only when HomeCache
 * holds a non-empty tag.
 */
package com.cytavel.homepage.compose.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.model.TaskCenterTaskEntity
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.jingyao.freight.R

class TaskCenterPresenterNewImpl(context:Context?,
                                 coroutine: CoroutineSupport,
                                 view: ITaskCenterPresenter.IView
) : TaskCenterPresenterImpl(context, coroutine, view) {

    /**
     * Built on first use and then reused, so a change to the environment tag after that first use
     * is not picked up.
     */
    private val bountyDetailLinkUrl by lazy {
        createBountyDetailUrl()
    }

    private fun createBountyDetailUrl(): String {
        val builder = StringBuilder()
        builder.append("https://m.app.example/AppPlatformH5")
        // With a tag, it becomes an extra path segment between the base path and the fixed page
        // path; without one, the page path follows the base directly.
        if (!HomeCache.isEnvTagEmpty()) {
            builder.append("/${HomeCache.getEnvTag()}")
        }
        return builder.append("/latest/pr_index_bounty.html#/bounty").toString()
    }

    override fun actBaseTaskStatus(task: TaskCenterTaskEntity) {
        actBaseTaskStatus(task, "platform_points_apphp")
    }

    override fun getDetailLinkUrl(): String {
        return bountyDetailLinkUrl
    }

    /**
     * Replaces the base toast; when the task has no offerWorth, no feedback is shown at all.
     */
    override fun onAwardsReceived(task: TaskCenterTaskEntity) {
        dialogReceiveAwardsSuccess(task.offerWorth)
    }

    private fun dialogReceiveAwardsSuccess(offerWorth: String?) {
        val currentContext = context ?: return
        offerWorth ?: return
        // The icon is optional: a missing drawable leaves the dialog without an icon instead of
        // failing.
        val drawable: Drawable? = ContextCompat.getDrawable(currentContext, R.mipmap.homepage_receive_awards)
        // The title inserts offerWorth into a localized format string; the dialog can be
        // cancelled, and its single button opens the bounty detail page.
        HMUIDialogHelper.Builder06(currentContext)
            .setTitle(String.format(currentContext.getString(R.string.homepage_receive_awards_format), offerWorth))
            .setCancelable(true)
            .setMessage(currentContext.getString(R.string.homepage_task_receive_awards_success))
            .addButton(IDialogContentProvider.ButtonParams().apply {
                setText(currentContext.getString(R.string.homepage_title_to_receive_awards))
                setStyle(0)
                setOnClickListener { toBountyDetail() }
            })
            .apply { if (drawable != null) setIcon(drawable) }
            .build().show()
    }

    private fun toBountyDetail() {
        // The context is read again at click time, so a click after the context was cleared does
        // nothing.
        val currentContext = context ?: return
        WebStarter.with(currentContext).setUrl(bountyDetailLinkUrl).start()
    }
}
