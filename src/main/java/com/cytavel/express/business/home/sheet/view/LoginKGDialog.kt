/*
 * Shows a dialog that asks for an authorization. It is filled from an ExternalAccessConfig that
 * newInstance stores in the fragment arguments. The dialog shows the titles, a list of authorized
 * items, and privacy and agreement links that each open their URL. Confirming passes the config's
 * type and tabUrl to the callback, and closing calls close(). Both buttons then dismiss the
 * dialog. If the config is missing, the dialog dismisses itself at once.
 */
package com.cytavel.express.business.home.sheet.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.express.repo.deliver.model.ExternalAccessConfig
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R as FreightR

class LoginKGDialog : HitchBaseDialog() {

    companion object {

        const val KEY_EXTERNAL_ACCESS_CONFIG = "key_external_access_config"

        /**
         * Use this factory, because initViewData reads the config only from the arguments; a
         * dialog built without it dismisses itself right after its view is created.
         */
        fun newInstance(externalAccessConfig: ExternalAccessConfig): LoginKGDialog {
            val fragment = LoginKGDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_EXTERNAL_ACCESS_CONFIG, externalAccessConfig)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Held only in a field and not in the arguments, so a dialog that the system recreates has no
     * callback, and its buttons only dismiss.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun getContentViewId() = FreightR.layout.dialog_goto_kg

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(false)
        initViewData()
    }

    private fun initViewData() {
        val externalAccessConfig = arguments?.getSerializable(KEY_EXTERNAL_ACCESS_CONFIG) as? ExternalAccessConfig
        // An argument that is missing or of another type also ends up here.
        if (externalAccessConfig == null) {
            dismiss()
            return
        }
        requireView().findViewById<AppCompatTextView>(R.id.title).text = externalAccessConfig.authorizationTitle
        requireView().findViewById<AppCompatTextView>(FreightR.id.subTitle).text = externalAccessConfig.authorizationSubTitle
        // An empty list from the config falls back to the two default items.
        val authorizationContent = externalAccessConfig.authorizationContent.takeIf { it.isNotEmpty() }
                ?: listOf("手机号码","地理位置")
        // Each string goes into the tvTelLac text of one row.
        requireView().findViewById<RecyclerView>(FreightR.id.telLacLayout).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
                FreightR.layout.dialog_goto_kg_list_item,
                authorizationContent) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
                helper?.setText(FreightR.id.tvTelLac, item)
            }
        }
        requireView().findViewById<AppCompatTextView>(FreightR.id.tvPrivacy).text = externalAccessConfig.privacyPolicyTitle
        requireView().findViewById<AppCompatTextView>(FreightR.id.tvProtocol).text = externalAccessConfig.serviceAgreementTitle
        requireView().findViewById<AppCompatTextView>(FreightR.id.tvSave).text = externalAccessConfig.buttonText

        requireView().findViewById<AppCompatTextView>(FreightR.id.tvPrivacy).setOnClickListener {
            WebStarter.with(context)
                    .setUrl(externalAccessConfig.privacyPolicyUrl)
                    .start()
        }

        requireView().findViewById<AppCompatTextView>(FreightR.id.tvProtocol).setOnClickListener {
            WebStarter.with(context)
                    .setUrl(externalAccessConfig.serviceAgreementUrl)
                    .start()
        }

        requireView().findViewById<AppCompatTextView>(FreightR.id.tvSave).setOnClickListener {
            // The callback is called before dismiss; with no callback set, the dialog only closes.
            callback?.confirm(externalAccessConfig.type, externalAccessConfig.tabUrl)
            dismiss()
        }

        // The close icon reports close() to the callback and then dismisses, just as confirm does.
        requireView().findViewById<AppCompatImageView>(FreightR.id.ivClose).setOnClickListener {
            callback?.close()
            dismiss()
        }

    }

    override fun useBottomSheet(): Boolean = false

    interface Callback {
        fun confirm(tabType: Int, tabUrl: String)
        fun close()
    }
}
