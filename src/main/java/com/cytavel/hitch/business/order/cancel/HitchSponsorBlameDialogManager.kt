package com.cytavel.hitch.business.order.cancel

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.model.cancel.model.api.SponsorBlameInfoRequest
import com.cytavel.hitch.business.model.cancel.model.api.SponsorBlameReplyRequest
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.order.dialog.HitchSimpleDialog
import com.cytavel.hitch.event.RefreshEvent
import com.jingyao.freight.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The other party asked to cancel an order without a fee: shows the request once (agree or
 * refuse) and sends the answer. One request is shown at a time.
 */
object HitchSponsorBlameDialogManager {

    private var dialog: HitchSimpleDialog? = null
    private val shown = mutableSetOf<String>()

    /**
     * Shows the open request of [guid] (empty: the user's open request, if any); [onDismiss] runs
     * when the dialog closes or when there is nothing to show.
     */
    @JvmStatic
    @JvmOverloads
    fun showSponsorBlameDialog(context: Context, guid: String? = null, source: Int = 0, onDismiss: (() -> Unit)? = null) {
        val activity = context as? FragmentActivity
        if (activity == null) {
            onDismiss?.invoke()
            return
        }
        CoroutineSupport().launch {
            val response = HitchCommonRepo.getSponsorBlameInfo(SponsorBlameInfoRequest().apply { orderGuid = guid ?: "" })
            val info = response.data?.takeIf { response.isSuccess && it.orderGuid.isNotEmpty() }
            if (info == null || info.orderGuid in shown || activity.isFinishing) {
                onDismiss?.invoke()
                return@launch
            }
            shown += info.orderGuid
            dismissDialog()
            val reply: (Boolean) -> Unit = { agree ->
                CoroutineSupport().launch {
                    HitchCommonRepo.replySponsorBlame(SponsorBlameReplyRequest().apply {
                        orderGuid = info.orderGuid
                        this.agree = agree
                    })
                    EventBus.getDefault().post(RefreshEvent(3))
                }
            }
            dialog = HitchSimpleDialog().apply {
                bind(
                    info.title.ifEmpty { activity.getString(R.string.hitch_sponsor_cancel_title) }, info.content,
                    activity.getString(R.string.hitch_sponsor_blame_refuse), activity.getString(R.string.hitch_sponsor_blame_agree),
                    { reply(false) }, { reply(true) }
                )
                setOnDismissListener {
                    this@HitchSponsorBlameDialogManager.dialog = null
                    onDismiss?.invoke()
                }
                show(activity.supportFragmentManager)
            }
        }
    }

    @JvmStatic
    fun dismissDialog() {
        dialog?.dismissAllowingStateLoss()
        dialog = null
    }

    /** Forgets which requests were shown (a new push may show one again). */
    @JvmStatic
    fun reset() {
        shown.clear()
    }
}
