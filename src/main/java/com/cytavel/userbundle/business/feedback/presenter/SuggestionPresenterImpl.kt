package com.cytavel.userbundle.business.feedback.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.feedback.model.api.FeedbackService
import com.cytavel.userbundle.business.feedback.model.api.FeedbackSubmitAction
import com.cytavel.userbundle.net.UserNetClient
import com.jingyao.freight.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File

class SuggestionPresenterImpl(context: Context, private val view: SuggestionPresenter.View) :
    AbstractPresenter(context, view), SuggestionPresenter {

    private var businessType = 0
    private val selectedLabels = LinkedHashSet<String>()
    private var submitting = false

    private val service: FeedbackService
        get() = UserNetClient.createService(FeedbackService::class.java)

    override fun initData(businessType: Int, businessName: String?, businessLabels: List<String>?, imageKey: String?) {
        this.businessType = businessType
        view.showBizName(businessName ?: "")
        view.showBizLabels(businessLabels ?: emptyList())
        // a screen shot handed in by the page the user came from is attached at once
        imageKey?.takeIf { it.isNotEmpty() && File(it).isFile }?.let { view.addImage(it) }
    }

    override fun onChangeBizClick() {
        view.navigateToSelectBusiness(businessType)
    }

    override fun onBizSelected(businessType: Int, businessName: String?, businessLabels: List<String>?) {
        if (businessType == -1) return
        this.businessType = businessType
        selectedLabels.clear()
        view.showBizName(businessName ?: "")
        view.showBizLabels(businessLabels ?: emptyList())
    }

    override fun onLabelToggled(label: String, selected: Boolean) {
        if (selected) selectedLabels.add(label) else selectedLabels.remove(label)
    }

    override fun onSubmit(content: String, imagePaths: List<String>) {
        if (content.isBlank()) {
            view.showMessage(getString(R.string.user_feedback_input_empty))
            return
        }
        if (submitting) return
        submitting = true
        HiUBT.getInstance().track(ClickButtonEvent("平台", "APP_我有建议_内容页", "APP_提交"))
        view.showLoading()
        coroutine.launch {
            val images = withContext(Dispatchers.IO) { imagePaths.mapNotNull { encode(it) } }
            val response = service.submit(
                FeedbackSubmitAction(businessType, content.trim(), selectedLabels.toList(), images)
            ).await()
            submitting = false
            view.hideLoading()
            if (response.isSuccess) {
                view.showMessage(getString(R.string.user_feedback_submit_success))
                view.closeActivity()
            } else {
                view.showMessage(response.msg ?: getString(R.string.network_error))
            }
        }
    }

    /** A picture as a JPEG data URI, at most [MAX_SIDE] pixels on its longer side; null if it can't be read. */
    private fun encode(path: String): String? {
        if (path.isEmpty()) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    companion object {
        private const val MAX_SIDE = 1280
    }
}
